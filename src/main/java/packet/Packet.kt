package packet

import java.nio.ByteBuffer

/**
 * One frame of the core server's long connection: the command id and its body. On the wire it is the
 * 4-byte command id followed by the body (see core.CoreServer). [requestId] pairs a request with its
 * answer.
 */
class Packet(val command: Int, val body: ByteArray) {

    var requestId: String = ""

    fun toByteArray(): ByteArray = ByteBuffer.allocate(4 + body.size).putInt(command).put(body).array()
}
