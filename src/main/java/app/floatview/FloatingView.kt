package app.floatview

import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleObserver

/** A view that floats over an activity's content (the call bar); BaseFloatingView is its base. */
interface FloatingView<T> : LifecycleObserver {
    var view: View?

    fun setListener(listener: FloatingViewListener?)

    fun attachToContainer(container: FrameLayout)

    fun bind(data: T)

    fun reset()

    fun remove()
}
