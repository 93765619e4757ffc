package popup

import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import app.floatview.FloatingGestureListener
import app.floatview.FloatingViewListener
import app.foreground.AppContextHolder
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import dimen.DimenUtil
import floatview.FloatingView

/**
 * Base of the notify pop-ups that float at the top of an activity: the subclass inflates its content once in
 * [onCreateView], binds data in [bindData] and reports an impression each time the pop-up is shown. A tap is a
 * click; an upward drag removes it and reports a dismiss.
 */
abstract class BasePopup<T> : FloatingView<T> {
    private var contentView: View? = null
    private var listener: FloatingView.Listener? = null

    abstract fun onCreateView()

    abstract fun trackImpression()

    abstract fun bindData(data: T)

    fun setContentView(view: View) {
        contentView = view
    }

    fun getContentView(): View? = contentView

    override fun getView(): View? = contentView

    /** Screen width less 12dp on each side, centred, below the status bar with 9dp to spare. */
    fun getPopupLayoutParams(): FrameLayout.LayoutParams {
        val context = AppContextHolder.getAppContext()
        return FrameLayout.LayoutParams(
            DimenUtil.screenWidth(context) - DimenUtil.dp(context, 12) * 2,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            topMargin = StatusBarHelper.getStatusBarHeight(context) + DimenUtil.dp(context, 9)
        }
    }

    private fun ensureView() {
        if (contentView == null) onCreateView()
    }

    override fun bind(data: T) {
        ensureView()
        bindData(data)
    }

    override fun reset() {
        listener = null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun setListener(listener: FloatingView.Listener?) {
        this.listener = listener
        ensureView()
        val view = contentView ?: return
        val detector = GestureDetector(view.context, FloatingGestureListener(object : FloatingViewListener {
            override fun onClick() {
                this@BasePopup.listener?.onClick()
            }

            override fun onScrollUp() {
                remove()
                this@BasePopup.listener?.onDismiss()
            }
        }))
        view.setOnTouchListener { _, event ->
            detector.onTouchEvent(event)
            true
        }
    }

    override fun attachTo(parent: FrameLayout) {
        ensureView()
        val view = contentView ?: return
        (view.parent as? FrameLayout)?.removeView(view)
        parent.addView(view)
        trackImpression()
    }

    override fun remove() {
        contentView?.let { (it.parent as? FrameLayout)?.removeView(it) }
    }
}
