package tcp

import packet.Packet

/** An answer on the core server's connection: the packet that came back, and how the request ended. */
class Response2(val packet: Packet, val status: Status) {

    enum class Status { OK, TIMEOUT, DISCONNECTED }
}
