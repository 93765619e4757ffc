/*
 * Turns incoming chat-message frames into stored messages. decode parses the bytes, logs the
 * message id and passes any embedded ChatMsg to saveMsgAsync, which runs on a launched coroutine
 * under a per-instance mutex. An id that is already stored is dropped. Otherwise the message is
 * saved as received when it has content, or after fetchMsgContent loads it. The conversation, the
 * optional callback, the badge store and, with push enabled, the message status are then updated.
 */
package chat

import android.util.Pair
import app.chat3.ChatBadgeStore
import com.dalveren.protocol.action.BizChatRecvData
import com.dalveren.protocol.action.ChatMsg
import core.CoreServer
import coroutine.CoroutineLauncher
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.chat.ChatLogger
import app.chat2.ChatManager
import chat.mapping.ChatMessageMapper
import processor.BaseProtoProcessor
import app.chat.store.ChatRepository
import request.ChatMsgContentRequest

/**
 * callback receives getMsgType() and the message, and only when both its conversation id and
 * message id are non-null.
 */
class ChatArrivedProcessor(
    val callback: ((Int, ChatMsg) -> Unit)? = null
) : BaseProtoProcessor<BizChatRecvData>() {
    override fun getMsgType(): Int {
        return 13
    }

    override fun getServiceId(): Int {
        return 2
    }

    /**
     * The pair's request id is always empty; saving starts here as a side effect, and decode
     * returns without waiting for it.
     */
    override fun decode(bs: ByteArray?): Pair<String, BizChatRecvData?> {
        return Pair(
            "", CoreServer.parser().parseFrom(bs, 0, bs?.size ?: 0, BizChatRecvData::class.java)
                ?.apply {
                    chat_msg?.let {
                        ChatLogger.logMessage(
                            "ChatArrivedProcessor(), new msg arrived.",
                            it.msgid.toString()
                        )
                        saveMsgAsync(it)
                    }
                }
        )
    }

    /**
     * Serializes saveMsgAsync bodies on this instance so that one arrival's hasMessage check and
     * insert cannot interleave with another's.
     */
    private val mutex = Mutex()

    fun saveMsgAsync(msg: ChatMsg): Job = CoroutineLauncher.launch {
        mutex.withLock {
            val chatMsg = ChatMessageMapper.instance
            var realMsg = msg
            // A repeated arrival of a stored id does nothing, so no callback, badge or status
            // update happens.
            if (!ChatRepository.instance.hasMessage(realMsg.msgid)) {
                if (realMsg.content == null) {
                    // content is null, fetch it
                    // null: the id was stored while its request was in flight.
                    realMsg = fetchMsgContent(realMsg) ?: return@withLock
                } else {
                    // content present, save to db
                    val chatMessage = chatMsg.toChatMessage(realMsg)
                    ChatLogger.logMessage(
                        "ChatArrivedProcessor(), new msg with content, save to db.",
                        realMsg.msgid.toString()
                    )
                    ChatRepository.instance.insertMessage(chatMessage) // insert new message
                }

                val conversationId = realMsg.conversation_id
                val msgId = realMsg.msgid
                // A message missing either id skips these three updates but still reaches the
                // status update below.
                if (conversationId != null && msgId != null) {
                    ChatLogger.logLazy("ChatArrivedProcessor(), update conversation db.")
                    ChatRepository.instance.updateConversationLastMsgId2(
                        conversationId,
                        msgId,
                        realMsg.biz_id.toInt()
                    )
                    callback?.invoke(getMsgType(), realMsg)
                    // refresh badge count
                    ChatBadgeStore.instance.addMessage(
                        conversationId,
                        msgId,
                        realMsg.biz_id.toInt()
                    )
                }

                // update msg status
                if (ChatManager.isPushEnabled()) {
                    // Runs for every new id while push is enabled, even when the conversation
                    // updates above were skipped.
                    ChatRepository.instance.updateMsgStatusAsync(
                        realMsg.conversation_id,
                        realMsg.msgid,
                        realMsg.biz_id.toInt(),
                        realMsg.from_userid,
                        realMsg.to_userid
                    )
                }
            }
        }
    }

    /**
     * Returns the fetched message, or the received one when the request yields null or the
     * response lists no messages; null when the id was stored while the request was in flight.
     */
    private suspend fun fetchMsgContent(receivedChatMsg: ChatMsg): ChatMsg? {
        ChatLogger.logMessage(
            "ChatArrivedProcessor(), new msg no content, fetch it",
            receivedChatMsg.msgid.toString()
        )
        var realMsg = receivedChatMsg
        // A null response returns the received message unchanged and skips the insert below.
        val response = ChatRepository.instance.fetchChatMsgContent2(
            ChatMsgContentRequest(
                listOf(receivedChatMsg.msgid),
                receivedChatMsg.biz_id.toInt()
            )
        ) ?: return receivedChatMsg
        // Checked again after the suspended request, because the mutex only orders this instance's
        // saves and the id may have been stored meanwhile.
        if (ChatRepository.instance.hasMessage(receivedChatMsg.msgid)) {
            return null // duplicate id, ignore
        }
        // Only the first returned message is used; a null or empty list keeps the received
        // message, which is then stored as is.
        if (response.msg != null && response.msg.size > 0) {
            realMsg = response.msg[0]
        }
        ChatLogger.logMessage(
            "ChatArrivedProcessor(), fetch msg success. save to db",
            realMsg.toString()
        )
        ChatRepository.instance.insertMessage(ChatMessageMapper.instance.toChatMessage(realMsg))
        return realMsg
    }

    override fun onResponse(requestId: String, data: BizChatRecvData?) {

    }
}
