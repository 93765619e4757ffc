package tcp

import packet.Packet

/** A request on the core server's connection: the name of the call and its packet. */
class TcpRequest(val name: String, val packet: Packet) {
    /** The id that pairs the request with its answer; null when the packet carries none. */
    val id: String? get() = packet.requestId.ifEmpty { null }
}
