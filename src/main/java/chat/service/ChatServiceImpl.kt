/*
 * Starts the chat side of the core-server connection, fans pushed messages out to listeners and
 * runs requests. start() registers the command processors. Arrived messages come back through
 * deliver, which first tells ChatListener about a ChatMsg's conversation, then every general
 * listener, then the listeners registered for that message type. fetch turns a callback request
 * into a suspending call. doPost sends JSON over one shared OkHttpClient whose interceptor points
 * calls at serverUrl whenever it is set.
 */
package chat.service

import app.chat2.ChatInitializer
import chat.ChatArrivedProcessor
import chat.sync.ChatSyncProcessor
import chat.ChatMsgHandler
import chat.ChatMsgIdHandler
import chat.ChatMsgPushHandler
import chat.ClearChatMsgHandler
import chat.CommandReadyProcessor
import chat.SetChatLastReadHandler
import chatapi.ChatApiClient
import chatapi.CoreRequest
import chatapi.MessageListener
import app.tls.error.ErrorCodeException
import chatrequest.ChatSendRequest
import com.dalveren.foody.driver.im.ChatListener
import com.dalveren.protocol.action.ChatMsg
import com.squareup.wire.Message
import core.CoreServer
import kotlinx.coroutines.suspendCancellableCoroutine
import network.callback.ResponseCallback
import network.error.RequestError
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The IM client: registers the chat command processors on the core-server connection, hands pushed
 * messages to the listeners and runs requests, both over the connection and over HTTP to the chat BFF.
 */
class ChatServiceImpl : ChatApiClient, chatservice.ChatService, chat.conversation.ChatService {

    /**
     * Listeners for every message. A CopyOnWriteArrayList lets deliver iterate it while listeners
     * are added or removed.
     */
    private val allListeners = CopyOnWriteArrayList<MessageListener>()
    /**
     * Per-type listener lists. The map itself is a plain HashMap, so every access to it goes
     * through synchronized(typedListeners).
     */
    private val typedListeners = HashMap<Int, CopyOnWriteArrayList<MessageListener>>()
    /**
     * Each call times out after 30 seconds in total, and doPost then returns null.
     */
    private val http = OkHttpClient.Builder().callTimeout(30, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val target = serverUrl?.let { HttpUrl.parse(it) }
            // serverUrl is read on every call, so a change takes effect for later requests without
            // rebuilding the client.
            val request = chain.request()
            if (target == null) chain.proceed(request)
            else chain.proceed(request.newBuilder().url(request.url().newBuilder()
                .scheme(target.scheme()).host(target.host()).port(target.port()).build()).build())
        }
        .build()

    @Volatile
    var started = false
        private set

    fun start() {
        // This check makes repeat calls return without registering anything.
        if (started) return
        started = true
        CoreServer.register(CommandReadyProcessor())
        CoreServer.register(ChatMsgPushHandler())
        CoreServer.register(ChatMsgHandler())
        CoreServer.register(ChatMsgIdHandler())
        CoreServer.register(SetChatLastReadHandler())
        CoreServer.register(ClearChatMsgHandler())
        // The type argument that comes back selects which typed listeners get the message.
        CoreServer.register(ChatArrivedProcessor { type, msg -> deliver(type, msg) })
        // The lambda reads ChatInitializer.syncHandlers on each push, so handlers set after start
        // are still used.
        CoreServer.register(ChatSyncProcessor { ChatInitializer.syncHandlers })
    }

    private fun deliver(type: Int, msg: Message) {
        (msg as? ChatMsg)?.conversation_id?.let { ChatListener.instance.dispatch(it) }
        allListeners.forEach { it.onMessage(msg) }
        // The list is copied inside the lock and the listeners are called outside it, so a
        // listener can register or unregister without blocking.
        synchronized(typedListeners) { typedListeners[type]?.toList() }?.forEach { it.onMessage(msg) }
    }

    override fun addListener(listener: MessageListener) {
        // addIfAbsent keeps a listener from being added twice, so it gets each message only once.
        allListeners.addIfAbsent(listener)
    }

    override fun registerCallback(type: Int, listener: MessageListener) {
        synchronized(typedListeners) { typedListeners.getOrPut(type) { CopyOnWriteArrayList() }.addIfAbsent(listener) }
    }

    override fun unregisterCallback(type: Int, listener: MessageListener) {
        // A list emptied by this call stays in the map.
        synchronized(typedListeners) { typedListeners[type]?.remove(listener) }
    }

    /**
     * Suspends until the request's callback fires. On success it resumes with the message. On
     * failure it throws ErrorCodeException with the error's message and code, or "request failed"
     * and -1 when the error is null. The isActive checks ignore callbacks that arrive after
     * cancellation.
     */
    override suspend fun fetch(request: CoreRequest<*>): Any = suspendCancellableCoroutine { continuation ->
        @Suppress("UNCHECKED_CAST")
        (request as CoreRequest<Message>).send(object : ResponseCallback<Message> {
            override fun onSuccess(response: Message) {
                if (continuation.isActive) continuation.resume(response)
            }

            override fun onFailure2(error: RequestError?) {
                if (continuation.isActive) continuation.resumeWithException(ErrorCodeException(error?.message ?: "request failed", error?.code ?: -1))
            }
        })
    }

    /**
     * A send is the same as a fetch, so it fails the same way.
     */
    override suspend fun send(req: ChatSendRequest): Any = fetch(req)

    /**
     * The body is sent as body.toString(), so the caller must pass something whose string form is
     * the JSON.
     */
    override fun doPost(url: String, body: Any): Response? {
        val request = Request.Builder()
            .url(url)
            .post(RequestBody.create(JSON, body.toString()))
            .build()
        // Any exception from execute becomes null. A returned Response belongs to the caller, who
        // must close it.
        return runCatching { http.newCall(request).execute() }.getOrNull()
    }

    companion object {
        /**
         * The media type of every doPost body.
         */
        private val JSON: MediaType? = MediaType.parse("application/json; charset=utf-8")

        /** The app's server setting: when set, the chat BFF calls go to this server instead. */
        @Volatile
        var serverUrl: String? = null
    }
}
