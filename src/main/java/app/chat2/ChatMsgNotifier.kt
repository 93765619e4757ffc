package app.chat2

import android.content.Context
import app.chat.store.ChatRepository
import app.floating.FloatingViewInfo
import app.foreground.ForegroundTracker
import chat.message.ChatMessage
import chat.message.TextMessage
import com.dalveren.foody.driver.floatingview.ViewType
import com.dalveren.foody.driver.im.data.ChatMsgNotifyData
import com.dalveren.foody.driver.im.message.BizChatMessageType
import com.dalveren.foody.driver.th.R
import coroutine.CoroutineLauncher
import dispatchers.AppDispatchers
import floatingview.FloatingViewManager
import kotlinx.coroutines.withContext

/**
 * Shows each buyer message that arrives while the app is on screen in the chat notify bar over the
 * page in front; a tap on the bar opens the message's chat ([ChatMsgNotifyHandler]).
 */
object ChatMsgNotifier : NewMsgCallback {
    override fun onNewMessage(message: ChatMessage) {
        // A message counts as read when this driver sent it: those are not announced.
        if (message.isRead) return
        CoroutineLauncher.launch {
            // The message is stored before it is announced; its row names its conversation.
            val conversationId = ChatRepository.queryMessageById(message.msgId)?.conversationId ?: return@launch
            withContext(AppDispatchers.main()) {
                val activity = ForegroundTracker.getTopActivity()?.takeIf { ForegroundTracker.isForeground() }
                    ?: return@withContext
                val data = ChatMsgNotifyData(
                    conversationID = conversationId,
                    bizId = message.bizId,
                    msgId = message.msgId,
                    title = activity.getString(R.string.calneria_label_customer),
                    content = preview(activity, message),
                )
                FloatingViewManager.attachView(
                    activity,
                    FloatingViewInfo<Any>(ViewType.VIEW_TYPE_IM_MSG_NOTIFY, data, ChatMsgNotifyHandler(data))
                )
            }
        }
    }

    /** The text the bar shows for [message]: a text message's words, a hint for an image or a call. */
    private fun preview(context: Context, message: ChatMessage): String = when (message.type) {
        BizChatMessageType.MSG_TYPE_IMAGE -> context.getString(R.string.chat_hint_img_msg)
        BizChatMessageType.MSG_TYPE_CALL_RECORD -> context.getString(R.string.chat_hint_call_message)
        else -> (message as? TextMessage)?.displayText.orEmpty()
    }
}
