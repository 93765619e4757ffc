package chat.notification

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import chat.message.NotificationMessage

/**
 * A system notice of the chat, shown centred in the list: the text meant for this side of the chat
 * (the formatted one when there is one), else the text meant for the other side.
 */
abstract class ChatNotificationItemView(context: Context, textColor: Int) : LinearLayout(context) {

    private val textView = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(textColor)
        textSize = 12f
    }

    init {
        gravity = Gravity.CENTER_HORIZONTAL
        val padding = (8 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    open fun setItem(data: NotificationMessage) {
        textView.text = data.notificationForReceiverFormatted ?: data.notificationForReceiver
            ?: data.notificationForSenderFormatted ?: data.notificationForSender ?: ""
    }
}

/** The notice that an order of the chat was delivered or cancelled. */
class ChatOrderNotificationView(context: Context) : ChatNotificationItemView(context, 0xFF757575.toInt())

/** A reminder to the driver, in the brand colour so that it stands out. */
class ChatReminderNotificationView(context: Context) : ChatNotificationItemView(context, 0xFFEE4D2D.toInt())
