/*
 * Part of the stand-in for the app's servers (see DriverServer): an NTP time server on
 * 127.0.0.1, on the UDP port of the same number as the server replacement's HTTP port (where the
 * SDK's NTP client asks while the app's hosts are replaced). It answers each client request
 * (mode 3) as a stratum-2 server (mode 4) whose clock runs clockOffsetMillis ahead of this
 * machine's: it echoes the client's transmit time and stamps its own receive and transmit times.
 */
package server

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

object NtpServer {
    private const val NTP_EPOCH_OFFSET = 2208988800L

    /** How far this server's clock is ahead of the machine's, in ms (behind when negative). */
    @Volatile
    var clockOffsetMillis = 0L

    /** Requests answered since start. */
    val answered = AtomicInteger()

    private var socket: DatagramSocket? = null

    /** Starts the server once, on UDP [port]; false when the port can't be bound. */
    @Synchronized
    fun start(port: Int): Boolean {
        if (socket != null) return true
        val s = runCatching { DatagramSocket(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port)) }
            .getOrNull() ?: return false
        socket = s
        Thread({ serve(s) }, "ntp-server").apply { isDaemon = true }.start()
        return true
    }

    @Synchronized
    fun stop() {
        socket?.close()
        socket = null
        answered.set(0)
        clockOffsetMillis = 0L
    }

    private fun serve(s: DatagramSocket) {
        val buffer = ByteArray(48)
        while (!s.isClosed) {
            val packet = DatagramPacket(buffer, buffer.size)
            runCatching { s.receive(packet) }.onFailure { return }
            val received = System.currentTimeMillis() + clockOffsetMillis
            if (packet.length < 48 || buffer[0].toInt() and 0x07 != 3) continue
            val reply = ByteArray(48)
            val version = buffer[0].toInt() shr 3 and 0x07
            reply[0] = (version shl 3 or 4).toByte()
            reply[1] = 2
            reply[2] = buffer[2]
            reply[3] = (-20).toByte()
            System.arraycopy(buffer, 40, reply, 24, 8)
            writeTimestamp(reply, 16, received)
            writeTimestamp(reply, 32, received)
            writeTimestamp(reply, 40, System.currentTimeMillis() + clockOffsetMillis)
            runCatching { s.send(DatagramPacket(reply, reply.size, packet.socketAddress)) }
            answered.incrementAndGet()
        }
    }

    private fun writeTimestamp(message: ByteArray, offset: Int, millis: Long) {
        val seconds = millis / 1000 + NTP_EPOCH_OFFSET
        val fraction = (millis % 1000) * 0x100000000L / 1000
        for (i in 0 until 4) message[offset + i] = (seconds shr (24 - 8 * i)).toByte()
        for (i in 0 until 4) message[offset + 4 + i] = (fraction shr (24 - 8 * i)).toByte()
    }
}
