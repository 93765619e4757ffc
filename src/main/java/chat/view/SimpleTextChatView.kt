/*
 * Shows food-card and image-list chat messages as a plain text bubble. inflateView must run before
 * setItem: it picks the local or remote background, keeps the TextView and installs the layout as
 * the only child. setItem then fills in the title text and a colour based on the same local flag.
 * A long press copies the text to the clipboard and shows a toast.
 */
package chat.view

import adapter.ItemClickListener
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import chat.message.ChatImageListMessage
import message.ChatMessage
import chat.message.ChatPickedFoodCardMessage
import app.ui.adapter.ItemBinder
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.widgets.ToastUtil

/**
 * 简单聊天view
 */
class SimpleTextChatView : LinearLayout, ItemBinder<ChatMessage> {

    /**
     * Set by inflateView and read by setItem, so the text colour always follows the last side
     * chosen there.
     */
    private var isLocal = false

    override fun setItem(data: ChatMessage) {
        // Only these two message types yield text; a missing title or any other type leaves the
        // bubble empty.
        val text = when (data) {
            is ChatPickedFoodCardMessage -> data.pickedFoodCard.card_title?.text ?: ""
            is ChatImageListMessage -> data.imageList.title?.text ?: ""
            else -> ""
        }
        val textColor = if (isLocal) {
            context.getResources().getColor(R.color.white)
        } else {
            context.getResources().getColor(R.color.chat_remote_text_color)
        }
        tvTextView.setTextColor(textColor)
        tvTextView.text = text
        // Returning true consumes the long press, so no other long-click handling runs after the
        // copy.
        tvTextView.setOnLongClickListener {
            copyText()
            true
        }
    }

    override fun bindAt(listener: ItemClickListener<ChatMessage>?, position: Int) {

    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, -1)

    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(
        context, attr, defStyle
    )

    private lateinit var tvTextView: TextView

    /**
     * Returns this wrapper, not the inflated layout; removeAllViews stops repeated calls from
     * stacking layouts.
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
        tvTextView = view.findViewById(R.id.tv_text)
        removeAllViews()
        addView(view)
        return this
    }

    fun copyText() {
        // When the clipboard service cannot be obtained the copy is skipped, but the toast below
        // is still shown.
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        clipboard?.setPrimaryClip(ClipData.newPlainText("chatTextMsg", tvTextView.text))
        val toast = context.getString(R.string.chat_copy_text_toast)
        ToastUtil.show(context, toast, Toast.LENGTH_SHORT)
    }
}
