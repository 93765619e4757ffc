package chat.sync

import app.chat3.ChatBadgeStore
import app.push.processor.SyncHandler
import com.dalveren.protocol.action.BizChatSyncData

/**
 * A conversation read on another device (event 4) clears its unread count here too.
 */
class UnreadSyncHandler : SyncHandler {
    override fun onSync(data: BizChatSyncData) {
        if (data.event_type != 4) return
        val conversationId = data.conversation_id ?: return
        val bizId = data.biz_id ?: return
        ChatBadgeStore.resetConversation(conversationId, bizId, data.last_read_msgid ?: 0)
        ChatBadgeStore.clearNeedClear(conversationId, bizId, data.last_read_msgid ?: 0)
    }
}
