/*
 * Part of the stand-in for the app's servers (see DriverServer): the push server. It upgrades
 * /api/comet to a web socket, keeps the pushes given to it (each with a rising seq id), sends each
 * new one to the open sockets as a single push (type 1), answers a sync request (type 2) with the
 * unread pushes after the given seq id on the given channel (0 for all) as a sync response (type 3),
 * marks the pushes of a read request (type 5) read and keeps what clients upload (type 4).
 */
package server.routes

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import server.DriverServer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

object PushRoutes {

    /** One push the server holds for the driver. */
    class Push(val seqId: String, val channel: Int, val body: JsonObject, val createTime: Long) {
        @Volatile
        var read = false
    }

    private const val PUSHES = "push.pushes"
    private const val SOCKETS = "push.sockets"
    private const val UPLOADS = "push.uploads"
    private const val SEQ = "push.seq"

    @Suppress("UNCHECKED_CAST")
    fun pushes() = DriverServer.state.getOrPut(PUSHES) { CopyOnWriteArrayList<Push>() } as MutableList<Push>

    @Suppress("UNCHECKED_CAST")
    private fun sockets() = DriverServer.state.getOrPut(SOCKETS) { CopyOnWriteArrayList<WebSocket>() } as MutableList<WebSocket>

    /** Bodies of what clients uploaded (type 4), by channel, oldest first. */
    @Suppress("UNCHECKED_CAST")
    fun uploads() = DriverServer.state.getOrPut(UPLOADS) { CopyOnWriteArrayList<Pair<Int, JsonObject>>() }
        as MutableList<Pair<Int, JsonObject>>

    private fun seq() = DriverServer.state.getOrPut(SEQ) { AtomicLong(0) } as AtomicLong

    /** Sockets now open. */
    fun openSockets(): Int = sockets().size

    /** The server's ends of the open push sockets. */
    fun serverSockets(): List<WebSocket> = sockets()

    fun register() {
        DriverServer.route("GET", "/api/comet") { MockResponse().withWebSocketUpgrade(Listener) }
    }

    /** Keeps a push for [channel] and sends it to each open socket; returns its seq id. */
    fun send(channel: Int, body: JsonObject, createTime: Long = System.currentTimeMillis()): String {
        val push = Push(seq().incrementAndGet().toString(), channel, body, createTime)
        pushes().add(push)
        val packet = JsonObject().apply {
            addProperty("type", 1)
            add("data", toSection(push))
        }.toString()
        sockets().forEach { it.send(packet) }
        return push.seqId
    }

    /** Closes the open sockets as a server that went away would (code 1001). */
    fun dropSockets() {
        sockets().toList().forEach { it.close(1001, "going away") }
        sockets().clear()
    }

    private fun toSection(push: Push) = JsonObject().apply {
        addProperty("seq_id", push.seqId)
        addProperty("channel", push.channel)
        addProperty("create_time", push.createTime.toString())
        add("body", push.body)
    }

    private fun onPacket(socket: WebSocket, packet: JsonObject) {
        val data = packet.getAsJsonObject("data") ?: JsonObject()
        when (packet.get("type")?.asInt) {
            2 -> {
                val after = data.get("seq_id")?.takeUnless { it.isJsonNull }?.asString?.toLongOrNull() ?: 0L
                val channel = data.get("channel")?.takeUnless { it.isJsonNull }?.asInt ?: 0
                val count = data.getAsJsonObject("body")?.get("count")?.asInt ?: 0
                val list = JsonArray()
                pushes().filter { !it.read && it.seqId.toLong() > after && (channel == 0 || it.channel == channel) }
                    .let { if (count > 0) it.take(count) else it }
                    .forEach { list.add(JsonObject().apply { addProperty("type", 1); add("data", toSection(it)) }) }
                socket.send(JsonObject().apply { addProperty("type", 3); add("data", list) }.toString())
            }
            4 -> uploads().add((data.get("channel")?.asInt ?: 0) to (data.getAsJsonObject("body") ?: JsonObject()))
            5 -> {
                val ids = data.getAsJsonArray("read_items")?.mapNotNull { it.asJsonObject.get("seq_id")?.asString }.orEmpty()
                pushes().filter { it.seqId in ids }.forEach { it.read = true }
            }
        }
    }

    private object Listener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            sockets().add(webSocket)
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val packet = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
            onPacket(webSocket, packet)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            sockets().remove(webSocket)
            webSocket.close(code, null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            sockets().remove(webSocket)
        }
    }
}
