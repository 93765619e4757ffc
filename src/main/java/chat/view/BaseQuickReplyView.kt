package chat.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * The quick reply panel of the chat screen: hidden until shown, and handing the text of a tapped
 * reply to its [ClickListener].
 */
abstract class BaseQuickReplyView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attributeSet, defStyleAttr) {

    interface ClickListener {
        fun onQuickReplyClick(text: String)

        fun onClick(text: String) = onQuickReplyClick(text)
    }

    protected var clickListener: ClickListener? = null
        private set

    init {
        visibility = View.GONE
    }

    fun setClickListener(listener: ClickListener?) {
        clickListener = listener
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }

    fun isShowing(): Boolean = visibility == View.VISIBLE

    fun isHidden(): Boolean = !isShowing()
}
