package app.chat.store

import com.dalveren.foody.driver.im.business.network.coreserver.models.GetChatMessageIdsRequest
import com.dalveren.protocol.action.ResponseChatMsgid
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * Paging state of one chat: how many newest messages the list shows ([getOffset]), the oldest
 * message id synced so far (the cursor of the next older page) and whether the server has more.
 */
class MessagePager {
    private val offset = AtomicInteger(PAGE_SIZE)
    private val lastMsgId = AtomicLong(0)
    private val latestTimestamp = AtomicLong(0)
    private val pending = ConcurrentHashMap.newKeySet<String>()

    @Volatile
    private var more = true

    @Volatile
    var unread = 0
        private set

    fun reset() {
        offset.set(PAGE_SIZE)
        lastMsgId.set(0)
        more = true
        pending.clear()
    }

    fun getOffset(): AtomicInteger = offset

    /** Widens the list by one more page of [size] messages. */
    fun setPageSize(size: Int) {
        offset.addAndGet(size)
    }

    /** Widens the list by newly arrived messages. */
    fun addCount(count: Int) {
        offset.addAndGet(count)
    }

    fun getLastMsgId(): Long = lastMsgId.get()

    fun getLatestTimestamp(): AtomicLong = latestTimestamp

    fun hasMore(): Boolean = more

    fun isNoMore(): Boolean = !more

    fun setHasMore(hasMore: Boolean) {
        more = hasMore
    }

    fun setUnread(count: Int) {
        unread = count
    }

    fun markPending(requestId: String) {
        pending.add(requestId)
    }

    fun markFailed(requestId: String) {
        pending.remove(requestId)
    }

    fun isPending(requestId: String): Boolean = pending.contains(requestId)

    /** Takes the answer of a page request: the next cursor is the oldest id of the page. */
    fun updateRequest(req: GetChatMessageIdsRequest, res: ResponseChatMsgid) {
        pending.remove(req.id)
        val ids = res.msgid.orEmpty()
        ids.minOrNull()?.let { oldest ->
            if (lastMsgId.get() == 0L || oldest < lastMsgId.get()) lastMsgId.set(oldest)
        }
        if (req.cursor != 0L || ids.size < req.limit) more = ids.size >= req.limit
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
