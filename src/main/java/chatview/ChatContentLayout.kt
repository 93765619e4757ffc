package chatview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/** The message area of the chat screen: it tells its listener of each touch that starts in it, then lets the touch go on. */
class ChatContentLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private var touchListener: OnChatTouchListener? = null

    fun setTouchListener(listener: OnChatTouchListener?) {
        touchListener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            touchListener?.onTouch()
        }
        return false
    }
}
