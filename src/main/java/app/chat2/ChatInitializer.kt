package app.chat2

import app.chat.ChatLogger
import app.chat.store.ChatRepository
import app.chat3.ChatBadgeStore
import app.chat4.ChatReadyRequest
import app.push.processor.SyncHandler
import chat.biz.isSupported
import chat.mapping.ChatMessageMapper
import chat.message.ChatMessageParser
import chat.service.MessageListener
import chat.sync.AppStateRegistry
import chat.sync.ChatEventRegistry
import chat.sync.NotificationRegistry
import chat.sync.UnreadSyncHandler
import com.garena.tcpcore.exception.TCPError
import com.dalveren.protocol.action.ChatMsg
import com.dalveren.protocol.action.ResponseCommon
import com.squareup.wire.Message
import coroutine.CoroutineLauncher
import im.request.ImRequestManager
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import network.callback.ResponseCallback
import network.error.RequestError

object ChatInitializer {

    /**
     * ChatManager is configured first; chatService is created lazily on its first access below.
     */
    fun initChat(chatBridge: ChatBridge) {
        ChatManager.init(chatBridge)
        ImRequestManager.start()
        ChatManager.chatService.start()
    }

    /**
     * Each read builds a new list with a fresh UnreadSyncHandler.
     */
    val syncHandlers: List<SyncHandler>
        get() = listOf(
            UnreadSyncHandler(), ChatEventRegistry, NotificationRegistry, AppStateRegistry
        )

    suspend fun sendChatReady(bizId: Int?): ResponseCommon {
        ImRequestManager.prepare()
        // Not cancellable: the caller stays suspended until a callback resumes it, and each
        // callback must resume exactly once.
        return suspendCoroutine { continuation ->
            val lastMsgBizId = ChatBadgeStore.lastMsgBizId.value
            val request = ChatReadyRequest(bizId, ChatBadgeStore.lastMsgId.value, false, false,
                listOfNotNull(lastMsgBizId)
            )
            request.send(ChatReadyCallback(request, continuation))
        }
    }

    private fun syncUnread() {
        // Any failure is swallowed so onSuccess still resumes the caller.
        runCatching {
            ChatBadgeStore.needClearList.forEach {
                ChatRepository.updateLastMsgIdAsync(it.conversationId, it.lastMsgId, it.bizId)
            }
        }
    }

    fun observeNewMsg(callback: NewMsgCallback) {
        ChatRepository.addPushCallback(NewMsgObserver(callback))
    }

    class ChatReadyCallback(
        private val request: ChatReadyRequest,
        private val continuation: Continuation<ResponseCommon>
    ) : ResponseCallback<ResponseCommon> {
        override fun onSuccess(response: ResponseCommon) {
            ChatLogger.logLazy { "onSuccess() >>> send chat ready success, rst.code[${response.errcode}]" }
            // Unread state is synced before the caller resumes.
            syncUnread()
            continuation.resume(response)
        }

        /**
         * A null error yields errcode TCPError.UNKNOWN.ordinal; timestamp and msgid are set to -1.
         */
        override fun onFailure2(error: RequestError?) {
            ChatLogger.logMessage("onFailure() >>> send chat ready failure, code:${error?.code} msg:${error?.message}")
            // Resume with a synthetic error response so the caller is not left suspended
            continuation.resume(
                ResponseCommon.Builder()
                    .requestid(request.requestInfo?.requestId)
                    .errcode(error?.code ?: TCPError.UNKNOWN.ordinal)
                    .timestamp(-1).msgid(-1).err_message("").debug_msg("")
                    .msg_opt(0).build()
            )
        }
    }

    class NewMsgObserver(
        private val callback: NewMsgCallback
    ) : MessageListener {
        override fun onMessage(data: Message) {
            CoroutineLauncher.launch {
                ChatLogger.logMessage("NewMsgArriveObserver: new msg onArrived")
                // Any other message type throws here, inside the launched coroutine.
                val msg = data as ChatMsg
                val chatMessage = ChatMessageParser.parseMessage(ChatMessageMapper.toChatMessage(msg))
                // Unsupported bizIds are logged and dropped; the callback never sees them.
                if (!chatMessage.bizId.isSupported()) {
                    ChatLogger.logMessage("non-supported bizId[${chatMessage.bizId}] for msg[${chatMessage.msgId}]")
                    return@launch
                }
                callback.onNewMessage(chatMessage)
            }
        }
    }
}
