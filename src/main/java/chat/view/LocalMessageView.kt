/*
 * Renders the sender's own chat message inside the container set up by BaseChatItemView.
 * getItemView inflates the layout, assigns mContainer and the status, time and read-status views,
 * and must run before setItem. setItem then sets the bubble background, the time text, the send
 * status icon and the read-status icon. The send status icon has one shared loading animation. It
 * is restarted or cleared by an attach listener, which is registered once per icon view. bindAt
 * lets a tap on that icon reach the click listener only for pending or failed messages.
 */
package chat.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.ui.adapter.ItemBinder
import chat.message.ChatMessage
import com.dalveren.foody.driver.im.message.BizChatMessageType
import com.dalveren.foody.driver.th.R
import listener.ItemClickListener

class LocalMessageView(context: Context): BaseChatItemView(context) {
    private var statusIcon: ImageView? = null
    private var readStatusIcon: AppCompatImageView? = null
    private var timeText: TextView? = null
    /**
     * A single animation instance is shared by setStatus and the attach listener, so both start
     * and clear the same animation.
     */
    private val loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.circle_loading).apply {
        interpolator = LinearInterpolator()
    }
    /**
     * This field remembers which icon view already has the attach listener, so that repeated binds
     * do not stack listeners.
     */
    private var loadingListenerView: View? = null
    private fun setStatus(status: Int) {
        // This call runs first because it resets the drawable to the loading image. Without it, an
        // icon that once showed the error image would keep that image when the status later
        // becomes 1.
        setupLoadingIcon()
        // 1 spins the loading icon, 2 and 4 show the error icon
        when (status) {
            1 -> {
                statusIcon?.apply {
                    visibility = View.VISIBLE
                    startAnimation(loadingAnimation)
                }
            }
            2, 4 -> {
                statusIcon?.apply {
                    visibility = View.VISIBLE
                    clearAnimation()
                    setImageResource(R.drawable.icon_chat_error)
                }
            }
            else -> {
                statusIcon?.apply {
                    clearAnimation()
                    visibility = View.GONE
                }
            }
        }
    }

    private fun setReadStatus(message: ChatMessage) {
        if (shouldShowStatus(message)) {
            // Versions 1, 2 and 3 select the sent, delivered and read drawables. Any other version
            // hides the icon.
            val resId = when(message.getVersion()) {
                1 -> R.drawable.ic_chat_msg_sent_status
                2 -> R.drawable.ic_chat_msg_deliver_status
                3 -> R.drawable.ic_chat_msg_read_status
                else -> null
            }
            resId?.let {
                readStatusIcon?.setImageResource(it)
                readStatusIcon?.visibility = View.VISIBLE
            } ?: run {
                readStatusIcon?.visibility = View.GONE
            }
        } else {
            readStatusIcon?.visibility = View.GONE
        }
    }

    override fun bindAt(listener: ItemClickListener<ChatMessage>?, position: Int) {
        statusIcon?.setOnClickListener {
            // The listener gets action 1 only while the message is pending or failed. Taps in
            // other states are ignored.
            if (mData.isPendingOrFailed && listener != null) {
                listener.onItemClick(mData, 1)
            }
        }
        (mContentView as? ItemBinder<ChatMessage>)?.bindAt(listener, position)
    }

    override fun getItemView(): View {
        fillWidth()
        val view = View.inflate(context, R.layout.chat_local_item_view, null)
        // mContainer must be assigned here because setItem sets its background.
        mContainer = view.findViewById<View>(R.id.ly_content) as ViewGroup
        statusIcon = view.findViewById(R.id.iv_status)
        timeText = view.findViewById(R.id.tv_time)
        readStatusIcon = view.findViewById(R.id.iv_read_status)

        // END gravity pushes local messages to the trailing side of the row.
        view.layoutParams = LinearLayout.LayoutParams(-1, -2).apply { gravity = Gravity.END }
        removeAllViews()
        addView(view)
        return this
    }

    override fun setItem(data: ChatMessage) {
        super.setItem(data)
        // Image messages get the remote bubble background, and all other types get the local one.
        if (data.type == BizChatMessageType.MSG_TYPE_IMAGE) {
            mContainer.setBackgroundResource(R.drawable.chat_remote_item_bg)
        } else {
            mContainer.setBackgroundResource(R.drawable.chat_local_item_bg)
        }
        timeText?.text = formatTime(data.createTime)
        setStatus(data.status)
        setReadStatus(data)
    }

    fun setupLoadingIcon() {
        statusIcon?.run {
            setImageResource(R.drawable.icon_orange_loading)
            // The check is by identity, so only a newly inflated icon from a later getItemView
            // gets a new listener.
            if (loadingListenerView === this) return@run
            loadingListenerView = this
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // The status is read when the view is reattached, so a row that comes back on
                    // screen spins only if the message is still at status 1.
                    if (mData.status == 1)
                        statusIcon?.startAnimation(loadingAnimation)
                    else statusIcon?.clearAnimation()
                }

                override fun onViewDetachedFromWindow(v: View) {
                    statusIcon?.clearAnimation()
                }

            })
        }
    }

    private fun shouldShowStatus(message: ChatMessage): Boolean {
        // Only text and image messages can show the read status.
        return message.type == BizChatMessageType.MSG_TYPE_TEXT
                || message.type == BizChatMessageType.MSG_TYPE_IMAGE
    }
}
