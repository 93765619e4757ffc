package toolviews

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

/** A button of the camera's tool panel. While disabled, a tap goes to its disable listener (to say why it is off). */
open class ToolButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private var disableClickListener: View.OnClickListener? = null

    init {
        orientation = VERTICAL
    }

    fun setDisableClickListener(listener: View.OnClickListener?) {
        disableClickListener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val listener = disableClickListener
        if (!isEnabled && listener != null) {
            if (event.actionMasked == MotionEvent.ACTION_UP) listener.onClick(this)
            return true
        }
        return super.onTouchEvent(event)
    }
}
