package calldao

import com.dalveren.calneria.model.EndReason
import logging.Logger2

/**
 * The app's chat side of calls: which end reasons count as failed calls, the failed-call counts
 * per conversation, and the conversation itself (marking it read, sending it a line of text). An
 * app that hands in no chat for the last two leaves them logged only.
 */
interface ChatApi {
    fun shouldRecordReason(callEndReason: EndReason): Boolean

    suspend fun recordFailure(key: String, reason: String?)

    suspend fun isOverLimit(key: String): Boolean

    suspend fun removeRecord(key: String)

    fun isFailedTooManyReason(reason: EndReason): Boolean = shouldRecordReason(reason)

    /**
     * Counts one more failed call in [conversationId]; true when that makes too many, which
     * starts the count again.
     */
    suspend fun isFailedTooManyTimes(conversationId: String): Boolean {
        recordFailure(conversationId, null)
        val over = isOverLimit(conversationId)
        if (over) removeRecord(conversationId)
        return over
    }

    suspend fun markRead(conversationId: String) {
        Logger2.info("CalneRia[ChatApi]") { "markRead() >>> $conversationId" }
    }

    suspend fun sendMessage(conversationId: String, text: String) {
        Logger2.info("CalneRia[ChatApi]") { "sendMessage() >>> $conversationId: $text" }
    }
}
