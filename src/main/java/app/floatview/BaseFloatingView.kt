/*
 * Base for a floating view placed into a host FrameLayout. attachToContainer first detaches from
 * any earlier container, adds the view, then builds a GestureDetector whose callbacks go to the
 * listener stored by setListener. setListener sends every touch on the view into that detector, so
 * it must run after view is set. The container is held weakly, remove detaches and drops the view,
 * and the ON_RESUME hook forwards to onActivityResumed.
 */
package app.floatview

import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import app.foreground.AppContextHolder
import dimen.DimenUtil
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import java.lang.ref.WeakReference

abstract class BaseFloatingView<T> : FloatingView<T> {
    override var view: View? = null
    private var containerRef: WeakReference<FrameLayout>? = null
    private var listener: FloatingViewListener? = null
    private var gestureDetector: GestureDetector? = null

    abstract fun onActivityResumed()

    @SuppressLint("ClickableViewAccessibility")
    override fun setListener(listener: FloatingViewListener?) {
        this.listener = listener
        // The touch listener is installed only if view is non-null now, and returning true
        // consumes each event.
        view?.setOnTouchListener { _, event ->
            gestureDetector?.onTouchEvent(event)
            true
        }
    }

    override fun attachToContainer(container: FrameLayout) {
        detachFromContainer()
        containerRef = WeakReference(container)
        val view = containerRef?.get()
        view?.addView(this.view)
        // The detector keeps this listener, so a later setListener call does not reach it until
        // the next attach.
        createGestureDetector(listener)
    }

    fun createLayoutParams(): ViewGroup.LayoutParams {
        val context = AppContextHolder.getAppContext()
        // The width leaves dp(12) free on each side of the screen.
        val margin = DimenUtil.dp(context, 12) * 2
        val width = DimenUtil.screenWidth(context) - margin
        val layoutParams = FrameLayout.LayoutParams(
            width,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            // Only the top margin is set, to status bar height plus dp(9); the others keep their
            // current values.
            setMargins(
                leftMargin,
                StatusBarHelper.getStatusBarHeight() + DimenUtil.dp(context, 9),
                rightMargin,
                bottomMargin
            )
        }
        return layoutParams
    }

    /**
     * After this a new attach adds nothing until view is set again.
     */
    override fun remove() {
        detachFromContainer()
        view = null
    }

    fun detachFromContainer() {
        containerRef?.get()?.removeView(view)
        containerRef?.clear()
        containerRef = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        onActivityResumed()
    }

    fun getContentView(): View? {
        return view
    }

    fun createGestureDetector(listener1: FloatingViewListener?) {
        gestureDetector = GestureDetector(view?.getContext(), FloatingGestureListener(listener1))
    }
}
