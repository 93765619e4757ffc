package builder

import android.content.Context
import android.view.View
import chat.callrecord.CallRecordView
import chat.view.BaseChatItemView
import chat.view.ChatNotificationView
import chat.view.ChatTextItemView
import chat.view.ImageMessageView
import chat.view.LocalMessageView
import chat.view.RemoteChatItemView
import chat.view.SimpleTextChatView
import chat.view.TextMessageView
import chat.view.UnsupportedChatView

/**
 * Builds the row of one kind of chat message: the driver's own messages ([isSelf]) sit in a local
 * row, the other side's in a remote row, and the row holds the message's content view.
 */
abstract class ChatMessageBuilder(private val isSelf: Boolean) {

    protected abstract fun createContent(context: Context, isSelf: Boolean): View

    open fun createView(context: Context): View {
        val row: BaseChatItemView = if (isSelf) LocalMessageView(context) else RemoteChatItemView(context)
        row.getItemView()
        row.setContentView(createContent(context, isSelf))
        return row
    }
}

class TextMessageBuilder(isSelf: Boolean) : ChatMessageBuilder(isSelf) {
    override fun createContent(context: Context, isSelf: Boolean): View =
        ChatTextItemView(context).initView(isSelf)
}

class UnsupportedMessageBuilder(isSelf: Boolean) : ChatMessageBuilder(isSelf) {
    override fun createContent(context: Context, isSelf: Boolean): View =
        UnsupportedChatView(context).inflateView(isSelf)
}

class ImageMessageBuilder(isSelf: Boolean) : ChatMessageBuilder(isSelf) {
    override fun createContent(context: Context, isSelf: Boolean): View =
        ImageMessageView(context).createView(isSelf)
}

class CallRecordBuilder(isSelf: Boolean) : ChatMessageBuilder(isSelf) {
    override fun createContent(context: Context, isSelf: Boolean): View =
        CallRecordView(context).inflateContent(isSelf)
}

class DriverPickedFoodBuilder(isSelf: Boolean) : ChatMessageBuilder(isSelf) {
    override fun createContent(context: Context, isSelf: Boolean): View =
        SimpleTextChatView(context).inflateView(isSelf)
}

class ImageListBuilder(isSelf: Boolean) : ChatMessageBuilder(isSelf) {
    override fun createContent(context: Context, isSelf: Boolean): View =
        TextMessageView(context).createView(isSelf)
}

/** System notices stand alone in the middle of the list, in no side's row. */
class NotificationMessageBuilder : ChatMessageBuilder(false) {
    override fun createContent(context: Context, isSelf: Boolean): View = ChatNotificationView(context)

    override fun createView(context: Context): View = createContent(context, false)
}
