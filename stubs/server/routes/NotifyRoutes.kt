/*
 * Part of the stand-in for the app's servers (see DriverServer): the driver API's notification
 * center. It keeps the driver's action-required notices (newest first) and their read state, hands
 * them out a page at a time and by id, marks them read when told, sends the core server's notices over
 * the chat's core socket (ChatRoutes), and records which of them the app acknowledged.
 */
package server.routes

import com.dalveren.protocol.action.Notification
import com.google.gson.JsonObject
import server.DriverServer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

object NotifyRoutes {
    private const val NOTICES = "notify.notices"
    private const val IDS = "notify.ids"
    private const val ACKS = "notify.acks"

    @Suppress("UNCHECKED_CAST")
    private fun notices() = DriverServer.state.getOrPut(NOTICES) { CopyOnWriteArrayList<JsonObject>() } as MutableList<JsonObject>

    private fun ids() = DriverServer.state.getOrPut(IDS) { AtomicLong(0) } as AtomicLong

    /** Acknowledged core-server notices: id to read time (0 while unread). */
    @Suppress("UNCHECKED_CAST")
    fun acks() = DriverServer.state.getOrPut(ACKS) { ConcurrentHashMap<Long, Long>() } as MutableMap<Long, Long>

    /** A new notice for the driver, listed first; returns its action id. */
    fun addNotice(title: String, content: String, category: Int = 0, redirectUrl: String? = null): Long {
        val id = ids().incrementAndGet()
        notices().add(0, JsonObject().apply {
            addProperty("action_id", id)
            addProperty("category", category)
            addProperty("title", title)
            addProperty("content", content)
            redirectUrl?.let { addProperty("redirect_url", it) }
            addProperty("ctime", System.currentTimeMillis() / 1000)
            addProperty("read", false)
        })
        return id
    }

    /** The core server sends the driver a notice of [noticode] about [actionId]; returns the notice's id. */
    fun sendNotice(noticode: Int, actionId: Long): Long {
        val id = ids().incrementAndGet()
        ChatRoutes.push(1, 1, Notification.Builder().id(id).noticode(noticode).action_id(actionId)
            .ctime((System.currentTimeMillis() / 1000).toInt()).build())
        return id
    }

    fun isRead(actionId: Long): Boolean? = find(actionId)?.get("read")?.asBoolean

    fun register() {
        DriverServer.route("GET", "/api/driver/action/list") { call ->
            val offset = call.query("offset")?.toIntOrNull() ?: 0
            val limit = call.query("limit")?.toIntOrNull() ?: 20
            if (offset < 0 || limit <= 0) return@route fail("bad offset or limit")
            val all = notices().toList()
            ok(all.drop(offset).take(limit))
        }
        DriverServer.route("POST", "/api/driver/action/contents") { call ->
            val ids = call.json().getAsJsonArray("action_ids")?.map { it.asLong }?.toSet()
                ?: return@route fail("no action_ids")
            ok(notices().filter { it.get("action_id").asLong in ids })
        }
        DriverServer.route("POST", "/api/driver/action/read") { call ->
            val id = call.json().get("action_id")?.asLong ?: return@route fail("no action_id")
            val notice = find(id) ?: return@route fail("no such notice $id")
            notice.addProperty("read", true)
            ok(JsonObject())
        }
        DriverServer.route("POST", "/api/driver/notification/ack") { call ->
            val body = call.json()
            val id = body.get("id")?.asLong ?: return@route fail("no id")
            acks()[id] = body.get("read_time")?.asLong ?: 0L
            ok(JsonObject())
        }
    }

    private fun find(actionId: Long) = notices().firstOrNull { it.get("action_id").asLong == actionId }

    private fun ok(data: Any) = DriverServer.json(mapOf("error" to 0, "data" to data))

    private fun fail(msg: String) = DriverServer.json(mapOf("error" to 400, "error_msg" to msg))
}
