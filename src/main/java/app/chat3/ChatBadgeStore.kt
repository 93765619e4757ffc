package app.chat3

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.concurrent.ConcurrentHashMap

/**
 * Unread counts of the conversations. A message counts once, and only when it is newer than the
 * last one the driver has seen in its conversation. Reading a conversation resets its count and
 * keeps it in [needClearList] until the server has taken the read mark.
 */
object ChatBadgeStore {

    val instance: ChatBadgeStore get() = this

    data class ChatCount(val unreadCount: Int = 0, val lastSeenMsgId: Long = 0)

    /** A conversation read here whose read mark the server has not confirmed yet. */
    data class NeedClear(val conversationId: Long, val bizId: Int, val lastMsgId: Long)

    private class Badge(var bizId: Int) {
        var lastSeenMsgId = 0L
        val unread = HashSet<Long>()
    }

    private val badges = ConcurrentHashMap<Long, Badge>()
    private val pendingClears = ConcurrentHashMap<Long, NeedClear>()

    private val mutableLastMsgId = MutableStateFlow(0L)
    private val mutableLastMsgBizId = MutableStateFlow<Int?>(null)
    private val mutableTotalUnread = MutableStateFlow(0)

    /** The newest message id seen by this device, and its business id. */
    val lastMsgId: StateFlow<Long> = mutableLastMsgId
    val lastMsgBizId: StateFlow<Int?> = mutableLastMsgBizId
    val totalUnread: StateFlow<Int> = mutableTotalUnread

    val needClearList: List<NeedClear> get() = pendingClears.values.toList()

    private fun badge(conversationId: Long, bizId: Int) =
        badges.getOrPut(conversationId) { Badge(bizId) }.also { it.bizId = bizId }

    @Synchronized
    fun addMessage(conversationId: Long, msgId: Long, bizId: Int) {
        val badge = badge(conversationId, bizId)
        if (msgId > badge.lastSeenMsgId) badge.unread.add(msgId)
        if (msgId > mutableLastMsgId.value) {
            mutableLastMsgId.value = msgId
            mutableLastMsgBizId.value = bizId
        }
        publishTotal()
    }

    @Synchronized
    fun resetConversation(conversationId: Long, bizId: Int, lastMsgId: Long) {
        val badge = badge(conversationId, bizId)
        badge.unread.clear()
        if (lastMsgId > badge.lastSeenMsgId) badge.lastSeenMsgId = lastMsgId
        pendingClears[conversationId] = NeedClear(conversationId, bizId, badge.lastSeenMsgId)
        publishTotal()
    }

    /** The server has taken the read mark up to [lastMsgId]; a later read of the conversation stays pending. */
    @Synchronized
    fun clearNeedClear(conversationId: Long, bizId: Int, lastMsgId: Long) {
        val pending = pendingClears[conversationId] ?: return
        if (pending.bizId == bizId && pending.lastMsgId <= lastMsgId) pendingClears.remove(conversationId)
    }

    fun getChatCount(conversationId: Long, bizId: Int): ChatCount {
        val badge = badges[conversationId]?.takeIf { it.bizId == bizId } ?: return ChatCount()
        synchronized(this) {
            return ChatCount(badge.unread.size, badge.lastSeenMsgId)
        }
    }

    private fun publishTotal() {
        mutableTotalUnread.value = badges.values.sumOf { it.unread.size }
    }
}
