/*
 * Part of the stand-in for the app's servers (see DriverServer): the chat server's voice-call
 * endpoints under /api/v4/voice_call/. It keeps each call (its channel, conversation, status and
 * tokens) and answers from them: a conversation with a call under way, or whose buyer is on
 * another call, is not ready for another, a started call gets a channel and a token to join it,
 * an accepted one a token for the one called, and leaving ends it. The buyer's side is played
 * through buyerCalls, buyerAnswers, buyerHangsUp (which also join or leave the voice engine's
 * channel as the buyer would) and buyerOnAnotherCall; a call to the driver reaches the app as a
 * push on the push server, and one the driver never took as a missed-call push.
 */
package server.routes

import com.google.gson.JsonObject
import com.rtc.voiceengine.api
import server.DriverServer
import server.ServerCall
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

object CallRoutes {

    /** Call statuses as the server reports them. */
    const val STATUS_CALLING = 1
    const val STATUS_ACCEPTED = 2
    const val STATUS_ENDED = 3

    /** Why the one called cannot take a call: already on one. */
    const val RECEIVER_IS_ON_CALL = 1

    /** The push types of a call to the driver and of one the driver missed. */
    const val INCOMING_CALL_PUSH = 25
    const val MISSED_CALL_PUSH = 26

    class Call(val channelId: String, val conversationId: String?, val type: Int, @Volatile var buyerId: String, val buyerName: String = "") {
        @Volatile var status = STATUS_CALLING
        @Volatile var exitReason: Int? = null
        val tokens = ConcurrentHashMap.newKeySet<String>()
    }

    private const val CALLS = "calls.calls"
    private const val IDS = "calls.ids"
    private const val DISABLED = "calls.disabled"
    private const val BUSY = "calls.busyConversations"

    @Suppress("UNCHECKED_CAST")
    fun calls() = DriverServer.state.getOrPut(CALLS) { ConcurrentHashMap<String, Call>() } as MutableMap<String, Call>

    private fun ids() = DriverServer.state.getOrPut(IDS) { AtomicLong(0) } as AtomicLong

    @Suppress("UNCHECKED_CAST")
    private fun disabled() = DriverServer.state.getOrPut(DISABLED) { ConcurrentHashMap.newKeySet<Int>() } as MutableSet<Int>

    @Suppress("UNCHECKED_CAST")
    private fun busyConversations() = DriverServer.state.getOrPut(BUSY) { ConcurrentHashMap.newKeySet<String>() } as MutableSet<String>

    /** The buyer of [conversationId] is on a call elsewhere: the driver's calls there are refused as busy. */
    fun buyerOnAnotherCall(conversationId: Long) {
        busyConversations().add(conversationId.toString())
    }

    /** Turns calls off for the call [type]. */
    fun disableCalls(type: Int) {
        disabled().add(type)
    }

    fun register() {
        DriverServer.route("POST", "/api/v4/voice_call/condition_check") { call ->
            val body = call.json()
            val type = body.get("type")?.asInt ?: 0
            val conversationId = conversationId(body)
            val busy = conversationId in busyConversations() || calls().values.any { it.conversationId == conversationId && it.status != STATUS_ENDED }
            ok(JsonObject().apply {
                addProperty("is_available", type !in disabled())
                addProperty("is_ready", !busy)
                if (busy) addProperty("code", RECEIVER_IS_ON_CALL)
            })
        }
        DriverServer.route("POST", "/api/v4/voice_call/start_call") { call ->
            val body = call.json()
            val started = newCall(conversationId(body), body.get("type")?.asInt ?: 0)
            ok(JsonObject().apply {
                addProperty("channel_id", started.channelId)
                addProperty("token", token(started, "caller"))
                addProperty("expire_time", nowSeconds() + 3600)
            })
        }
        DriverServer.route("POST", "/api/v4/voice_call/get_config") { call ->
            val type = call.json().get("type")?.asInt ?: 0
            if (type in disabled()) return@route fail(2, "calls are off for type $type")
            ok(JsonObject().apply {
                addProperty("config_host", call.request.requestUrl?.host())
                addProperty("config_port", call.request.requestUrl?.port())
                addProperty("config_app_id", "voice-$type")
                addProperty("config_params", "{}")
                addProperty("app_key", "key-$type")
                addProperty("app_secret", "secret-$type")
                addProperty("region_id", 1)
                addProperty("region_name", "local")
                addProperty("expire_time", nowSeconds() + 3600)
            })
        }
        DriverServer.route("POST", "/api/v4/voice_call/get_call_status") { call ->
            val found = find(call) ?: return@route fail(3, "no such call")
            ok(JsonObject().apply { addProperty("status", found.status) })
        }
        DriverServer.route("POST", "/api/v4/voice_call/accept_call") { call ->
            val found = find(call) ?: return@route fail(3, "no such call")
            if (found.status == STATUS_ENDED) return@route fail(4, "call already ended")
            found.status = STATUS_ACCEPTED
            ok(JsonObject().apply {
                addProperty("token", token(found, "receiver"))
                addProperty("expire_time", (nowSeconds() + 3600).toString())
            })
        }
        DriverServer.route("POST", "/api/v4/voice_call/exit_channel") { call ->
            val found = find(call) ?: return@route fail(3, "no such call")
            found.status = STATUS_ENDED
            found.exitReason = call.json().get("reason")?.asInt
            ok(JsonObject())
        }
    }

    /**
     * The buyer ([buyerUid], its user id, under which it is a member of the call's channel) calls the driver in
     * [conversationId]: the new call is pushed to the driver; returns the push.
     */
    fun buyerCalls(conversationId: String, type: Int, buyerName: String, buyerUid: Int): JsonObject {
        val started = newCall(conversationId, type, buyerUid.toString(), buyerName)
        return JsonObject().apply {
            addProperty("channel", started.channelId)
            addProperty("code", type)
            addProperty("uid", buyerUid)
            addProperty("timestamp", System.currentTimeMillis())
            addProperty("name", buyerName)
            add("conversation", JsonObject().apply {
                add("json", JsonObject().apply { addProperty("conversation_id", conversationId.toLong()) })
            })
        }.also { PushRoutes.send(INCOMING_CALL_PUSH, it) }
    }

    /** The buyer ([buyerId], the voice id the driver called) takes the driver's call: it is accepted and the buyer joins its channel. */
    fun buyerAnswers(channelId: String, buyerId: String) {
        val found = calls()[channelId] ?: return
        found.buyerId = buyerId
        found.status = STATUS_ACCEPTED
        api.remoteMemberChange(channelId, found.buyerId, true)
    }

    /**
     * The buyer declines or hangs up: the call ends and the buyer leaves its channel; a call of the buyer's that
     * was still ringing is pushed to the driver as missed.
     */
    fun buyerHangsUp(channelId: String) {
        val found = calls()[channelId] ?: return
        val wasCalling = found.status == STATUS_CALLING
        val wasAccepted = found.status == STATUS_ACCEPTED
        found.status = STATUS_ENDED
        if (wasAccepted) api.remoteMemberChange(channelId, found.buyerId, false)
        if (wasCalling && found.buyerName.isNotEmpty()) PushRoutes.send(MISSED_CALL_PUSH, JsonObject().apply {
            addProperty("code", found.type)
            addProperty("timestamp", System.currentTimeMillis())
            addProperty("channel", found.channelId)
            addProperty("name", found.buyerName)
            addProperty("received_at", System.currentTimeMillis())
            found.conversationId?.let { addProperty("conversation_id", it.toLong()) }
        })
    }

    private fun newCall(conversationId: String?, type: Int, buyerId: String = "", buyerName: String = ""): Call {
        val call = Call("channel-${ids().incrementAndGet()}", conversationId, type, buyerId, buyerName)
        calls()[call.channelId] = call
        return call
    }

    private fun token(call: Call, side: String) = "${call.channelId}-$side".also { call.tokens.add(it) }

    private fun find(call: ServerCall): Call? = calls()[call.json().get("channel_id")?.asString]

    private fun conversationId(body: JsonObject): String? =
        body.getAsJsonObject("conversation_context")?.getAsJsonObject("json")?.get("conversation_id")?.asString

    private fun nowSeconds() = System.currentTimeMillis() / 1000

    private fun ok(data: JsonObject) = DriverServer.json(JsonObject().apply {
        addProperty("error", 0)
        add("data", data)
    })

    private fun fail(code: Int, msg: String) = DriverServer.json(JsonObject().apply {
        addProperty("error", code)
        addProperty("errorMessage", msg)
    })
}
