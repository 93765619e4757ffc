/*
 * Part of the stand-in for the app's servers (see DriverServer): the chat servers. The core server
 * is a web socket on /api/core whose binary frames are a 4-byte command id and a Wire body; it
 * keeps the conversations and their messages, stores what the driver sends (once per client request
 * id), answers page and content requests, and pushes the buyer's messages and conversation changes.
 * The chat BFF answers the conversation lookups and read marks over HTTP under /api/v4/chat/.
 * The buyer's side is played through buyerSend, setReadOnly and deleteConversation.
 */
package server.routes

import com.dalveren.protocol.action.BizChatRecvData
import com.dalveren.protocol.action.BizChatSyncData
import com.dalveren.protocol.action.ChatMsg
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.RequestChatMsg
import com.dalveren.protocol.action.RequestChatMsgid
import com.dalveren.protocol.action.RequestChatReady
import com.dalveren.protocol.action.ResponseChatMsg
import com.dalveren.protocol.action.ResponseChatMsgid
import com.dalveren.protocol.action.ResponseCommon
import com.dalveren.protocol.shop.ChatImageInfo
import com.dalveren.protocol.shop.ChatTextInfo
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.squareup.wire.Message
import com.squareup.wire.Wire
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okio.ByteString
import server.DriverServer
import server.ServerCall
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

object ChatRoutes {

    /** Error codes of the core server: the conversation is gone, or closed for new messages. */
    const val ERROR_CONVERSATION_DELETED = 102
    const val ERROR_READ_ONLY = 103
    const val ERROR_NOT_FOUND = 15506000

    class Conversation(
        val id: Long,
        val bizId: Int,
        val orderId: String,
        val driverId: Long,
        val buyerId: Long,
    ) {
        val messages = CopyOnWriteArrayList<ChatMsg>()
        @Volatile var readOnly = false
        @Volatile var deleted = false
        @Volatile var driverLastRead = 0L
        @Volatile var buyerLastDeliver = 0L
        @Volatile var buyerLastRead = 0L
    }

    private val wire = Wire()
    private const val CONVERSATIONS = "chat.conversations"
    private const val SOCKETS = "chat.sockets"
    private const val IDS = "chat.ids"
    private const val BY_REQUEST = "chat.byRequest"
    private const val IMAGES = "chat.images"

    @Suppress("UNCHECKED_CAST")
    fun conversations() = DriverServer.state.getOrPut(CONVERSATIONS) { ConcurrentHashMap<Long, Conversation>() }
        as ConcurrentHashMap<Long, Conversation>

    @Suppress("UNCHECKED_CAST")
    private fun sockets() = DriverServer.state.getOrPut(SOCKETS) { CopyOnWriteArrayList<WebSocket>() } as MutableList<WebSocket>

    @Suppress("UNCHECKED_CAST")
    private fun byRequest() = DriverServer.state.getOrPut(BY_REQUEST) { ConcurrentHashMap<String, ChatMsg>() }
        as ConcurrentHashMap<String, ChatMsg>

    @Suppress("UNCHECKED_CAST")
    fun images() = DriverServer.state.getOrPut(IMAGES) { ConcurrentHashMap<String, ByteArray>() }
        as ConcurrentHashMap<String, ByteArray>

    private fun ids() = DriverServer.state.getOrPut(IDS) { AtomicLong(1000) } as AtomicLong

    fun openSockets(): Int = sockets().size

    fun register() {
        DriverServer.route("GET", "/api/core") { MockResponse().withWebSocketUpgrade(Listener) }
        DriverServer.route("POST", "/api/v4/chat/get_conversation_id") { getConversationId(it) }
        DriverServer.route("POST", "/api/v4/chat/get_conversation_list_by_ids") { getConversations(it) }
        DriverServer.route("POST", "/api/v4/chat/read_conversation") { readConversation(it) }
        DriverServer.route("POST", "/api/v4/chat/on_messages_received") { ok(JsonObject()) }
        DriverServer.route("POST", "/api/v4/chat/retry_translation") { retryTranslation(it) }
        DriverServer.route("POST", "/api/v4/chat/upload_image") { uploadImage(it) }
        DriverServer.route("GET", "/api/v4/chat/image/*") { call ->
            images()[call.path.substringAfterLast('/')]?.let { MockResponse().setBody(okio.Buffer().write(it)) }
                ?: MockResponse().setResponseCode(404)
        }
    }

    /** Opens (or finds) the conversation of an order between the driver and a buyer. */
    fun openConversation(bizId: Int, orderId: String, driverId: Long, buyerId: Long): Conversation =
        synchronized(this) {
            conversations().values.firstOrNull {
                it.bizId == bizId && !it.deleted && it.driverId == driverId && it.buyerId == buyerId &&
                    (bizId == 6 || it.orderId == orderId)
            } ?: Conversation(ids().incrementAndGet(), bizId, orderId, driverId, buyerId).also {
                conversations()[it.id] = it
            }
        }

    /** The buyer writes [text]: the message is stored and pushed to the driver's open sockets. */
    fun buyerSend(conversationId: Long, text: String): ChatMsg =
        buyerSend(conversationId, 0, ChatTextInfo.Builder().text(text).build().toByteArray())

    /** The buyer sends a photo: its bytes are served under /api/v4/chat/image/, and the message names them. */
    fun buyerSendPhoto(conversationId: Long, photo: ByteArray, width: Int, height: Int): ChatMsg {
        val id = ids().incrementAndGet().toString()
        images()[id] = photo
        val info = ChatImageInfo.Builder().imageUrl(id).thumbUrl(id).thumbWidth(width).thumbHeight(height).build()
        return buyerSend(conversationId, 1, info.toByteArray())
    }

    private fun buyerSend(conversationId: Long, type: Int, content: ByteArray): ChatMsg {
        val conv = conversations()[conversationId] ?: error("no conversation $conversationId")
        val msg = store(conv, ChatMsg.Builder().type(type).content(ByteString.of(*content))
            .from_userid(conv.buyerId).to_userid(conv.driverId).build())
        push(2, 13, BizChatRecvData.Builder().chat_msg(msg).build())
        return msg
    }

    /** The buyer's app reports the driver's messages delivered and read up to the given ids. */
    fun buyerRead(conversationId: Long, lastDeliver: Long, lastRead: Long) {
        val conv = conversations()[conversationId] ?: return
        conv.buyerLastDeliver = lastDeliver
        conv.buyerLastRead = lastRead
        push(2, 14, BizChatSyncData.Builder().event_type(2).biz_id(conv.bizId).conversation_id(conv.id)
            .last_deliver_msgid(lastDeliver).last_read_msgid(lastRead).build())
    }

    /** Closes a conversation for new messages (the order ended). */
    fun setReadOnly(conversationId: Long) {
        val conv = conversations()[conversationId] ?: return
        conv.readOnly = true
        push(2, 14, BizChatSyncData.Builder().event_type(1).biz_id(conv.bizId).conversation_id(conv.id).read_only(true).build())
    }

    fun deleteConversation(conversationId: Long) {
        val conv = conversations()[conversationId] ?: return
        conv.deleted = true
        push(2, 14, BizChatSyncData.Builder().event_type(3).biz_id(conv.bizId).conversation_id(conv.id).build())
    }

    private fun store(conv: Conversation, sent: ChatMsg): ChatMsg {
        val msg = ChatMsg.Builder(sent)
            .msgid(ids().incrementAndGet())
            .conversation_id(conv.id)
            .biz_id(conv.bizId)
            .timestamp((System.currentTimeMillis() / 1000).toInt())
            .build()
        conv.messages.add(msg)
        return msg
    }

    /** Pushes [body] as a long command of [serviceId] and [msgType] to the driver's open core sockets. */
    fun push(serviceId: Int, msgType: Int, body: Message) {
        val bytes = body.toByteArray()
        val payload = ByteArray(bytes.size + 2)
        payload[0] = serviceId.toByte()
        payload[1] = msgType.toByte()
        System.arraycopy(bytes, 0, payload, 2, bytes.size)
        val frame = frame(Command.CMD_LONG_CMD.value, payload)
        sockets().forEach { it.send(frame) }
    }

    private fun frame(command: Int, body: ByteArray): ByteString =
        ByteString.of(*ByteBuffer.allocate(4 + body.size).putInt(command).put(body).array())

    private fun common(requestId: String?, errcode: Int, msgid: Long? = null) =
        ResponseCommon.Builder().requestid(requestId).errcode(errcode).msgid(msgid)
            .timestamp((System.currentTimeMillis() / 1000).toInt()).msg_opt(0).build()

    /** Answers one command frame of the driver's app. */
    fun answer(command: Int, body: ByteArray): Message? = when (command) {
        Command.CMD_CHAT_READY.value -> common(wire.parseFrom(body, RequestChatReady::class.java).requestid, 0)
        Command.CMD_CHAT_MSG.value -> send(wire.parseFrom(body, ChatMsg::class.java))
        Command.CMD_GET_CHATMSGID.value -> {
            val req = wire.parseFrom(body, RequestChatMsgid::class.java)
            val conv = conversations()[req.conversation_id ?: 0]
            val cursor = req.cursor ?: 0L
            val ids = conv?.messages.orEmpty().mapNotNull { it.msgid }.filter { cursor == 0L || it < cursor }
                .sortedDescending().take(req.limit ?: 20)
            ResponseChatMsgid.Builder().requestid(req.requestid).errcode(if (conv == null) ERROR_NOT_FOUND else 0)
                .msgid(ids).build()
        }
        Command.CMD_GET_CHATMSG.value -> {
            val req = wire.parseFrom(body, RequestChatMsg::class.java)
            val wanted = req.msgid.orEmpty().toSet()
            val found = conversations().values.flatMap { it.messages }.filter { it.msgid in wanted }
            ResponseChatMsg.Builder().requestid(req.requestid).errcode(0).msg(found).build()
        }
        Command.CMD_SET_CHAT_LAST_READ.value -> {
            val req = wire.parseFrom(body, ChatMsg::class.java)
            val conv = conversations()[req.conversation_id ?: 0]
            conv?.driverLastRead = maxOf(conv?.driverLastRead ?: 0, req.msgid ?: 0)
            common(req.requestid, if (conv == null) ERROR_NOT_FOUND else 0)
        }
        Command.CMD_CLEAR_CHAT_MSG.value -> {
            val req = wire.parseFrom(body, ChatMsg::class.java)
            val conv = conversations()[req.conversation_id ?: 0]
            conv?.messages?.clear()
            common(req.requestid, if (conv == null) ERROR_NOT_FOUND else 0)
        }
        else -> null
    }

    /** A message from the driver; a resend with the same request id gets the first answer again. */
    private fun send(sent: ChatMsg): ResponseCommon = synchronized(this) {
        val requestId = sent.requestid
        requestId?.let { byRequest()[it] }?.let { return common(requestId, 0, it.msgid) }
        val conv = conversations()[sent.conversation_id ?: 0]
        when {
            conv == null -> common(requestId, ERROR_NOT_FOUND)
            conv.deleted -> common(requestId, ERROR_CONVERSATION_DELETED)
            conv.readOnly -> common(requestId, ERROR_READ_ONLY)
            else -> {
                val msg = store(conv, sent)
                requestId?.let { byRequest()[it] = msg }
                common(requestId, 0, msg.msgid)
            }
        }
    }

    private fun ok(data: Any) = DriverServer.json(JsonObject().apply {
        addProperty("error_code", 0)
        addProperty("error_msg", "")
        add("data", DriverServer.gson.toJsonTree(data))
    })

    private fun fail(code: Int, msg: String) = DriverServer.json(JsonObject().apply {
        addProperty("error_code", code)
        addProperty("error_msg", msg)
    })

    private fun getConversationId(call: ServerCall): MockResponse {
        val body = call.json()
        val bizId = body.get("biz_id")?.asInt ?: return fail(1, "biz_id required")
        val ref = body.getAsJsonObject("biz_conv_reference")?.entrySet()?.firstOrNull()?.value?.asJsonObject
            ?: return fail(1, "biz_conv_reference required")
        val orderId = ref.get("order_id")?.asString.orEmpty()
        val driverId = ref.get("driver_id")?.asLong ?: 0L
        val buyerId = ref.get("shopee_user_id")?.asLong ?: 0L
        if (driverId <= 0 || buyerId <= 0 || (bizId != 6 && orderId.isEmpty())) return fail(1, "invalid reference")
        val conv = openConversation(bizId, orderId, driverId, buyerId)
        return ok(JsonObject().apply {
            addProperty("conversation_id", conv.id.toString())
            addProperty("biz_id", conv.bizId)
        })
    }

    private fun getConversations(call: ServerCall): MockResponse {
        val list = JsonArray()
        call.json().getAsJsonArray("queries")?.forEach { query ->
            query.asJsonObject.getAsJsonArray("ids")?.forEach { id ->
                val conv = conversations()[id.asString.toLongOrNull() ?: 0] ?: return@forEach
                list.add(JsonObject().apply {
                    addProperty("biz_id", conv.bizId)
                    addProperty("conversation_id", conv.id.toString())
                    addProperty("read_only", conv.readOnly)
                    addProperty("last_clear_time", if (conv.deleted) "1" else "0")
                    addProperty("opposite_last_deliver_msg_id", conv.buyerLastDeliver)
                    addProperty("opposite_last_read_msg_id", conv.buyerLastRead)
                    add("conv_info", convInfo(conv))
                })
            }
        }
        return ok(JsonObject().apply { add("conversations", list) })
    }

    private fun convInfo(conv: Conversation) = JsonObject().apply {
        addProperty("biz_id", conv.bizId)
        val buyer = JsonObject().apply {
            addProperty("user_id", conv.buyerId)
            addProperty("nick_name", "Buyer ${conv.buyerId}")
        }
        val key = when (conv.bizId) {
            4 -> "spx_instant_biz_conv_info"
            6 -> "buyer_food_driver_biz_conv_info"
            else -> "shopee_food_biz_conv_info"
        }
        add("biz_conv_info_content", JsonObject().apply {
            add(key, JsonObject().apply {
                if (conv.bizId != 6) addProperty("order_id", conv.orderId)
                addProperty("user_id", conv.buyerId)
                add("shopee_user_info", buyer)
            })
        })
    }

    private fun readConversation(call: ServerCall): MockResponse {
        val body = call.json()
        val conv = conversations()[body.get("conversation_id")?.asString?.toLongOrNull() ?: 0]
            ?: return fail(ERROR_NOT_FOUND, "conversation not found")
        conv.driverLastRead = maxOf(conv.driverLastRead, body.get("msg_id")?.asString?.toLongOrNull() ?: 0)
        return ok(JsonObject())
    }

    /** Keeps the first file part of a multipart upload and answers with the url it is served at. */
    private fun uploadImage(call: ServerCall): MockResponse {
        val boundary = call.header("Content-Type")?.substringAfter("boundary=", "")?.trim('"').orEmpty()
        val raw = call.request.body.readByteArray()
        val text = String(raw, Charsets.ISO_8859_1)
        val start = text.indexOf("\r\n\r\n").takeIf { boundary.isNotEmpty() && it >= 0 } ?: return fail(1, "no file")
        val end = text.indexOf("\r\n--$boundary", start + 4).takeIf { it >= 0 } ?: return fail(1, "no file")
        val id = ids().incrementAndGet().toString()
        images()[id] = raw.copyOfRange(start + 4, end)
        val url = call.request.requestUrl.newBuilder().encodedPath("/api/v4/chat/image/$id").query(null).build()
        return ok(JsonObject().apply { addProperty("url", url.toString()) })
    }

    /** Translates a text message by tagging its text with the language, as a translation service would. */
    private fun retryTranslation(call: ServerCall): MockResponse {
        val body = call.json()
        val msgId = body.get("message_id")?.asString?.toLongOrNull() ?: return fail(1, "message_id required")
        val msg = conversations().values.flatMap { it.messages }.firstOrNull { it.msgid == msgId }
            ?: return fail(ERROR_NOT_FOUND, "message not found")
        val text = runCatching { wire.parseFrom(msg.content.toByteArray(), ChatTextInfo::class.java).text }.getOrNull()
            ?: return fail(2, "not a text message")
        val target = JsonObject().apply {
            addProperty("source_language", "th")
            addProperty("target_language", "en")
            addProperty("translated_text", "[en] $text")
        }
        return ok(JsonObject().apply {
            add("translation", JsonObject().apply {
                add("detail", JsonObject().apply { add("targets", JsonArray().apply { add(target) }) })
            })
        })
    }

    private object Listener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            sockets().add(webSocket)
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            val frame = bytes.toByteArray()
            if (frame.size < 4) return
            val command = ByteBuffer.wrap(frame, 0, 4).int
            val answer = runCatching { answer(command, frame.copyOfRange(4, frame.size)) }.getOrNull() ?: return
            webSocket.send(frame(command, answer.toByteArray()))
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
