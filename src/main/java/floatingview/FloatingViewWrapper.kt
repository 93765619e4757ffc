/*
 * Binds one FloatingView and its info to an activity's frame layout and ties that binding to the
 * activity's lifecycle. attach keeps the activity weakly and finds the container through
 * FloatingViewContainer. If the view is not already there, attach resets and binds the data,
 * routes click and dismiss events to the outer listener, adds the view to the container and
 * registers both the wrapper and the view as lifecycle observers. On ON_DESTROY the wrapper
 * unregisters them and asks FloatingViewManager to drop it from its list. remove detaches the view
 * and drops the listener.
 */
package floatingview

import android.app.Activity
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.floating.FloatingViewInfo
import java.lang.ref.WeakReference
import logging.Logger2
import floatview.FloatingView

@Suppress("unchecked_cast")
class FloatingViewWrapper<T>(
    mView: FloatingView<T>,
    info: FloatingViewInfo<T>
) : LifecycleObserver {
    /**
     * Read back only on ON_DESTROY, to unregister the observers.
     */
    private var activityRef: WeakReference<Activity>? = null

    private val view = mView
    val info = info
    private var listener: FloatingView.Listener? = null

    fun attach(activity: Activity) {
        activityRef = WeakReference(activity)

        // With no frame layout nothing is bound, but activityRef has already been set.
        val parentView = FloatingViewContainer.findFrameLayout(activity) ?: return
        val oldParent = findParentView()
        // The view is already in this container, so listeners and observers are not added a second
        // time.
        if (oldParent == parentView) {
            return
        }
        bindListeners()
        view.attachTo(parentView)
        registerLifecycle(activity)

        Logger2.debug("FloatingViewWrapper") { "attach:${view.hashCode()}" }
    }

    fun bindListeners() {
        // Reset comes before bind, so state from earlier data does not carry over.
        view.reset()
        view.bind(info.data)
        view.setListener(object : FloatingView.Listener {
            override fun onClick() {
                Logger2.debug("FloatingViewWrapper") {
                    "onClick remove:${view.hashCode()}"
                }
                // The listener is read when the event fires, so after remove() sets it to null,
                // clicks and dismissals no longer reach the caller.
                listener?.onClick()
            }

            override fun onDismiss() {
                listener?.onDismiss()
            }
        })
    }

    fun registerLifecycle(activity: Activity) {
        (activity as? LifecycleOwner)?.apply {
            lifecycle.addObserver(this@FloatingViewWrapper)
            lifecycle.addObserver(view)
        }
    }

    fun unregisterLifecycle(activity: Activity?) {
        (activity as? LifecycleOwner)?.apply {
            lifecycle.removeObserver(this@FloatingViewWrapper)
            lifecycle.removeObserver(view)
        }
    }

    fun remove() {
        Logger2.debug("FloatingViewWrapper") { "remove:${view.hashCode()}" }
        view.remove()
        listener = null
    }

    fun setListener(listener: FloatingView.Listener?) {
        this.listener = listener
    }

    fun findParentView(): View? {
        val parent = view.getView()?.parent
        // A parent that is not a View yields null.
        return if (parent is View) return parent else null
    }

    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun clearWrapper() {
        unregisterLifecycle(activityRef?.get())
        // The cast matches the manager's FloatingViewWrapper<Any> list and has no effect at
        // runtime because of type erasure.
        FloatingViewManager.clearWrapper(this as FloatingViewWrapper<Any>)
    }
}
