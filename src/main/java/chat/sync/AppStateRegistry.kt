/*
 * Holds the listeners for deleted conversations. As a SyncHandler, it ignores every sync push
 * except event 3.
 */
package chat.sync

import app.push.processor.SyncHandler
import com.dalveren.protocol.action.BizChatSyncData
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Deleted conversations (event 3), told to (bizId, conversationId) listeners.
 */
object AppStateRegistry : SyncHandler {
    /**
     * addIfAbsent compares lambdas by identity, so unregister needs the very instance that was
     * registered.
     */
    private val listeners = CopyOnWriteArrayList<(Int, Long) -> Unit>()

    fun register(listener: (Int, Long) -> Unit) {
        listeners.addIfAbsent(listener)
    }

    fun unregister(listener: (Int, Long) -> Unit) {
        listeners.remove(listener)
    }

    override fun onSync(data: BizChatSyncData) {
        if (data.event_type != 3) return
        // A missing biz id or conversation id reaches the listeners as 0.
        listeners.forEach { it(data.biz_id ?: 0, data.conversation_id ?: 0) }
    }
}
