package floatview

import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleObserver

/**
 * A view that floats over an activity's content: created by FloatingViewFactory, attached to the activity's frame
 * layout by FloatingViewWrapper and bound to its data; it follows the activity's lifecycle.
 */
interface FloatingView<T> : LifecycleObserver {
    fun getView(): View?

    fun attachTo(parent: FrameLayout)

    fun bind(data: T)

    /** Clears what an earlier bind left behind. */
    fun reset()

    /** Detaches the view from its parent. */
    fun remove()

    fun setListener(listener: Listener?)

    interface Listener {
        fun onClick()

        fun onDismiss()
    }

    /** What a caller hands in with the view's data to hear of its clicks. */
    interface FloatingClickListener : Listener
}
