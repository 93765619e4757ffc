/*
 * Renders one chat notification message as a list row. setItem picks a child view by
 * notificationType and places it in the inner noti_container frame. Delivered and canceled order
 * messages share one order view, and reminders use a reminder view. Each of these reuses an
 * existing child of the right type, so a recycled row is not rebuilt. Any other type clears the
 * frame and inflates a generic binding without setting data on it.
 */
package chat.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.children
import app.ui.adapter.ItemViewBinder
import app.ui.binding.ChatNotificationItemBinding
import com.dalveren.foody.driver.th.R
import com.dalveren.protocol.shop.ChatNotificationType
import chat.message.NotificationMessage
import chat.notification.ChatNotificationItemView
import chat.notification.ChatOrderNotificationView
import chat.notification.ChatReminderNotificationView
import mz.ItemClickListener

class ChatNotificationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : LinearLayout(context, attrs, defStyleAttr), ItemViewBinder<NotificationMessage> {

    private val container: FrameLayout
    /**
     * Every child added to container shares these params: full width, with height wrapping its
     * content.
     */
    private val containerLayoutParams = FrameLayout.LayoutParams(
        LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT
    )

    init {
        // The view is inflated without a parent, so the match-parent width set next is the one
        // used when it is added to this layout.
        val view = inflate(context, R.layout.chat_notification_item_view, null)
        view.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        container = view.findViewById(R.id.noti_container)
        addView(view)
    }

    override fun getItemView(): View = this

    override fun setItem(data: NotificationMessage) {
        when (data.notificationType) {
            ChatNotificationType.NOTI_TYPE_ORDER_DELIVERED.value,
            ChatNotificationType.NOTI_TYPE_ORDER_CANCELED.value -> {
                var view = container.children.find { it is ChatOrderNotificationView }
                if (view == null) {
                    // Any other child is cleared before the order view is added, so the frame
                    // holds one child at a time.
                    container.removeAllViews()
                    view = ChatOrderNotificationView(context)
                    container.addView(view, containerLayoutParams)
                }
                (view as ChatNotificationItemView).setItem(data)
            }
            ChatNotificationType.NOTI_TYPE_REMINDER.value -> {
                var view = container.children.find { it is ChatReminderNotificationView }
                if (view == null) {
                    container.removeAllViews()
                    view = ChatReminderNotificationView(context)
                    container.addView(view, containerLayoutParams)
                }
                (view as ChatNotificationItemView).setItem(data)
            }
            else -> {
                container.removeAllViews()
                ChatNotificationItemBinding.inflate(
                    LayoutInflater.from(context),
                    container,
                    true
                )
            }
        }
    }

    /**
     * This row ignores click handling and position.
     */
    override fun bindAt(listener: ItemClickListener<NotificationMessage>?, position: Int) {
    }
}
