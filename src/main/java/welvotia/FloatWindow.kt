/*
 * Inflates a layout into an overlay window whose size, gravity, position and focusability come
 * from a Builder. show adds the view through the WindowManager and dismiss removes it, with
 * showing guarding against adding twice or removing what is not there. A touch listener on the
 * root moves the window once the finger passes a small slop, and reports the end of a drag to
 * onRelease.
 */
package welvotia

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

/**
 * A small window over other apps, made from a layout: it can be shown and dismissed, and dragged
 * around; [onRelease] is told where a drag ends.
 */
open class FloatWindow(builder: Builder) {

    class Builder(val context: Context, @LayoutRes val layoutRes: Int) {
        var focusable = false
        var gravity = Gravity.START or Gravity.TOP
        var width = WindowManager.LayoutParams.WRAP_CONTENT
        var height = WindowManager.LayoutParams.WRAP_CONTENT
        var x = 0
        var y = 0

        fun setFocusable(focusable: Boolean) = apply { this.focusable = focusable }
        fun setGravity(gravity: Int) = apply { this.gravity = gravity }
        fun setWidth(width: Int) = apply { this.width = width }
        fun setHeight(height: Int) = apply { this.height = height }
        fun setX(x: Int) = apply { this.x = x }
        fun setY(y: Int) = apply { this.y = y }
    }

    val context: Context = builder.context

    val windowManager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /**
     * Inflated with no parent, since the window manager becomes its parent on show.
     */
    private val rootView: View = LayoutInflater.from(context).inflate(builder.layoutRes, null, false)

    /**
     * TYPE_APPLICATION_OVERLAY from Android O on, TYPE_PHONE before; a non-focusable window never
     * takes key focus, so keys go to the app behind it.
     */
    @Suppress("DEPRECATION")
    val layoutParams = WindowManager.LayoutParams(
        builder.width,
        builder.height,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else WindowManager.LayoutParams.TYPE_PHONE,
        if (builder.focusable) WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        else WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT
    ).apply {
        // x and y are offsets from the edges the gravity names; with START or TOP, x = 20 puts the
        // window 20 px from the left.
        gravity = builder.gravity
        x = builder.x
        y = builder.y
    }

    private var showing = false

    init {
        rootView.setOnTouchListener(DragListener())
    }

    fun <T : View> findViewById(@IdRes id: Int): T = rootView.findViewById(id)

    fun isShowing(): Boolean = showing

    /** Adds the window; false when it cannot be added (no overlay permission). */
    open fun show(): Boolean {
        // A second show changes nothing and still reports success.
        if (showing) return true
        // addView throws when the window cannot be added; runCatching turns that into false and
        // leaves showing unset.
        return runCatching { windowManager.addView(rootView, layoutParams) }
            .onSuccess { showing = true }
            .isSuccess
    }

    open fun dismiss() {
        if (!showing) return
        // showing is cleared before removal, so a removeView that throws still leaves the window
        // counted as dismissed.
        showing = false
        runCatching { windowManager.removeView(rootView) }
    }

    /** A drag of the window ended. */
    open fun onRelease(view: View?) {}

    /** Moves the window with the finger; a touch that hardly moves stays a click. */
    private inner class DragListener : View.OnTouchListener {
        private var downX = 0f
        private var downY = 0f
        private var startX = 0
        private var startY = 0
        private var dragging = false

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    // The start position is kept at touch-down so each move offsets from where the
                    // window began, not from the previous move.
                    startX = layoutParams.x
                    startY = layoutParams.y
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downX
                    val dy = event.rawY - downY
                    // Squared distances avoid a square root; with a slop of 12, a move of 8 and 9
                    // px gives 145 > 144 and starts a drag, after which even small moves keep
                    // tracking.
                    if (dragging || dx * dx + dy * dy > TOUCH_SLOP * TOUCH_SLOP) {
                        dragging = true
                        layoutParams.x = startX + dx.toInt()
                        // With bottom gravity y is measured from the bottom edge, so moving up raises y.
                        layoutParams.y = if ((layoutParams.gravity and Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) startY - dy.toInt()
                        else startY + dy.toInt()
                        // While hidden only the params change, so the next show uses the new spot.
                        if (showing) windowManager.updateViewLayout(rootView, layoutParams)
                    }
                }
                // A drag consumes its closing event and notifies onRelease; a touch that never
                // dragged falls through unconsumed.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                    onRelease(view)
                    return true
                }
            }
            // Only events belonging to an ongoing drag are reported as consumed.
            return dragging
        }
    }

    companion object {
        /**
         * In pixels, compared against raw screen coordinates.
         */
        private const val TOUCH_SLOP = 12f

        fun builder(context: Context, @LayoutRes layoutRes: Int) = Builder(context, layoutRes)
    }
}
