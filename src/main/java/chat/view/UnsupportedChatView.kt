/*
 * Shows a fixed "unsupported message" placeholder inside a chat bubble. inflateView must run
 * first: it builds the local or remote bubble from the plain-text layout and keeps its TextView.
 * setItem then fills that TextView in the matching colour.
 */
package chat.view

import adapter.ItemClickListener
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalveren.foody.driver.th.R
import app.ui.adapter.ItemBinder
import message.ChatMessage
import app.resource.ResourceUtils

/**
 * 不支持的消息类型聊天view
 */
class UnsupportedChatView : LinearLayout, ItemBinder<ChatMessage> {

    private var isLocal = false

    /**
     * The message content is ignored; every item gets the same string, white for local bubbles and
     * the remote colour otherwise.
     */
    override fun setItem(data: ChatMessage) {
        val textColor = if (isLocal) {
            context.getResources().getColor(R.color.white);
        } else {
            context.getResources().getColor(R.color.chat_remote_text_color);
        }
        tv_text.setTextColor(textColor)
        tv_text.text = ResourceUtils.getResString(R.string.chat_unsupport_msg)
    }

    override fun bindAt(listener: ItemClickListener<ChatMessage>?, position: Int) {

    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, -1)

    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(
        context, attr, defStyle
    )

    private lateinit var tv_text: TextView

    /**
     * Reuses the simple text layout, returns this wrapper and replaces any child added by an
     * earlier call.
     */
    fun inflateView(isLocal: Boolean): View {
        this.isLocal = isLocal
        val view = View.inflate(context, R.layout.chat_simple_text_item_view, null)
        val background = view.findViewById<ConstraintLayout>(R.id.background)
        if (isLocal) {
            background.background = background.resources.getDrawable(R.drawable.chat_local_item_bg)
        } else {
            background.background = background.resources.getDrawable(R.drawable.chat_remote_item_bg)
        }
        tv_text = view.findViewById(R.id.tv_text)
        removeAllViews()
        addView(view)
        return this
    }

}
