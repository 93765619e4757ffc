/*
 * Holds the listeners for the other side's delivered and read marks. As a SyncHandler, it forwards
 * only event 2 pushes and drops the rest.
 */
package chat.sync

import app.push.processor.SyncHandler
import com.dalveren.protocol.action.BizChatSyncData
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The other side's delivered and read marks (event 2), told to
 * (bizId, conversationId, lastDeliverMsgId, lastReadMsgId) listeners.
 */
object NotificationRegistry : SyncHandler {
    /**
     * Lambdas are compared by identity, so unregister needs the instance that was registered, and
     * duplicates are ignored.
     */
    private val listeners = CopyOnWriteArrayList<(Int, Long, Long, Long) -> Unit>()

    fun register(listener: (Int, Long, Long, Long) -> Unit) {
        listeners.addIfAbsent(listener)
    }

    fun unregister(listener: (Int, Long, Long, Long) -> Unit) {
        listeners.remove(listener)
    }

    override fun onSync(data: BizChatSyncData) {
        if (data.event_type != 2) return
        listeners.forEach {
            // Each missing field reaches the listener as 0, so a push without a read mark reports
            // lastReadMsgId 0.
            it(data.biz_id ?: 0, data.conversation_id ?: 0, data.last_deliver_msgid ?: 0, data.last_read_msgid ?: 0)
        }
    }
}
