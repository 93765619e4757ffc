/*
 * Holds the listeners for read-only changes. As a SyncHandler, it forwards only event 1 pushes to
 * them and drops the rest.
 */
package chat.sync

import app.push.processor.SyncHandler
import com.dalveren.protocol.action.BizChatSyncData
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Read-only changes of conversations (event 1), told to (bizId, conversationId, readOnly) listeners.
 */
object ChatEventRegistry : SyncHandler {
    /**
     * Lambdas are compared by identity, so unregister needs the instance that was registered, and
     * adding the same one twice is ignored.
     */
    private val listeners = CopyOnWriteArrayList<(Int, Long, Boolean) -> Unit>()

    fun register(listener: (Int, Long, Boolean) -> Unit) {
        listeners.addIfAbsent(listener)
    }

    fun unregister(listener: (Int, Long, Boolean) -> Unit) {
        listeners.remove(listener)
    }

    override fun onSync(data: BizChatSyncData) {
        if (data.event_type != 1) return
        // Missing ids become 0, and a missing read_only flag is passed as true.
        listeners.forEach { it(data.biz_id ?: 0, data.conversation_id ?: 0, data.read_only ?: true) }
    }
}
