package app.push.processor

import com.dalveren.protocol.action.BizChatSyncData

/**
 * Takes the conversation-state pushes of the core server; each handler acts on the events it knows.
 */
interface SyncHandler {
    fun onSync(data: BizChatSyncData)
}
