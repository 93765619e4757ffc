package core

import app.protocol.BaseActionProcessor
import com.dalveren.protocol.action.Command
import com.squareup.wire.Message
import com.squareup.wire.Wire
import logging.Logger2
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import packet.Packet
import processor.BaseProtoProcessor
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The long connection to the core server, which carries the IM commands. Each frame is a 4-byte
 * command id followed by the Wire-encoded body. Frames of [Command.CMD_LONG_CMD] carry pushes whose
 * body starts with a service byte and a type byte, see command.LongCommandTask.
 */
object CoreServer {
    private const val TAG = "CoreServer"

    @JvmStatic
    val instance: CoreServer get() = this

    /** Parser for every message the connection carries. */
    @JvmField
    val wire: Wire = Wire()

    fun wire(): Wire = wire

    fun parser(): Wire = wire

    fun getProtoParser(): Wire = wire

    private val processors = ConcurrentHashMap<Int, BaseActionProcessor>()
    private val protoProcessors = ConcurrentHashMap<Int, BaseProtoProcessor<*>>()
    private val connectionListeners = CopyOnWriteArrayList<(Boolean) -> Unit>()

    @Volatile
    private var socket: WebSocket? = null

    @Volatile
    private var connected = false

    private var client: OkHttpClient = OkHttpClient()

    var url: String? = null
        private set

    fun isConnected(): Boolean = connected

    fun register(processor: BaseActionProcessor) {
        processors[processor.getCommandId()] = processor
    }

    fun register(processor: BaseProtoProcessor<*>) {
        protoProcessors[key(processor.getServiceId(), processor.getMsgType())] = processor
    }

    fun addConnectionListener(listener: (Boolean) -> Unit) {
        connectionListeners.add(listener)
    }

    /** Opens the connection once; a second call while connected or connecting does nothing. */
    @Synchronized
    fun connect(url: String, client: OkHttpClient = this.client) {
        if (socket != null && this.url == url) return
        socket?.close(1000, "bye")
        setConnected(false)
        this.url = url
        this.client = client
        Logger2.info(TAG) { "connect $url" }
        socket = client.newWebSocket(Request.Builder().url(url).build(), Listener())
    }

    @Synchronized
    fun disconnect() {
        socket?.close(1000, "bye")
        socket = null
        setConnected(false)
    }

    /** Takes the connection down (false) or opens it again to the last url (true). */
    fun setOnline(online: Boolean) {
        if (online) url?.let { connect(it) } else disconnect()
    }

    /** Sends one command; false when not connected. */
    fun send(command: Int, body: Message): Boolean {
        val ws = socket
        if (ws == null || !connected) return false
        val bytes = body.toByteArray()
        val frame = ByteBuffer.allocate(4 + bytes.size).putInt(command).put(bytes).array()
        return ws.send(ByteString.of(*frame))
    }

    /** Sends a ready-made [packet]; [name] and [requestId] say in the log what it carries. */
    fun send(packet: Packet, name: String, requestId: String, body: Message): Boolean {
        val ws = socket
        if (ws == null || !connected) {
            Logger2.warn(TAG) { "not connected, $name ($requestId) not sent" }
            return false
        }
        packet.requestId = requestId
        Logger2.info(TAG) { "send $name ($requestId) ${body.javaClass.simpleName}" }
        return ws.send(ByteString.of(*packet.toByteArray()))
    }

    private fun setConnected(value: Boolean) {
        if (connected == value) return
        connected = value
        connectionListeners.forEach { it(value) }
    }

    /** Hands a received frame to the processor of its command. */
    fun onFrame(frame: ByteArray) {
        if (frame.size < 4) return
        val command = ByteBuffer.wrap(frame, 0, 4).int
        val payload = frame.copyOfRange(4, frame.size)
        if (command == Command.CMD_LONG_CMD.value) {
            if (payload.size < 2) return
            val processor = protoProcessors[key(payload[0].toInt(), payload[1].toInt())] ?: return
            processor.receive(payload.copyOfRange(2, payload.size))
            return
        }
        val processor = processors[command]
        if (processor == null) {
            Logger2.warn(TAG) { "no processor for command $command" }
            return
        }
        processor.parseResponse(payload, payload.size)
    }

    private fun key(serviceId: Int, msgType: Int) = (serviceId shl 8) or (msgType and 0xff)

    private class Listener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            // Waits for connect to hold the socket, which OkHttp may open before newWebSocket returns.
            synchronized(CoreServer) { if (socket === webSocket) setConnected(true) }
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            if (socket !== webSocket) return
            runCatching { onFrame(bytes.toByteArray()) }
                .onFailure { Logger2.error(TAG, "frame failed", it) }
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            lost(webSocket)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            Logger2.warn(TAG) { "connection failed: $t" }
            lost(webSocket)
        }

        private fun lost(webSocket: WebSocket) {
            synchronized(CoreServer) {
                if (socket === webSocket) {
                    socket = null
                    setConnected(false)
                }
            }
        }
    }
}
