/*
 * Pairs a FloatingView with the info it shows and ties it to one activity. attachTo finds the
 * activity's decor FrameLayout, and unless the view already sits there, it resets and binds the
 * data, installs a listener that forwards taps and upward scrolls to the click listener from
 * setClickListener, adds the view, and registers both wrapper and view as lifecycle observers. On
 * the activity's ON_DESTROY the wrapper unregisters both and asks FloatingViewManager to drop it
 * from its queue.
 */
package app.floatview

import android.app.Activity
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.dialog.CalneRiaUtils
import logging.Logger2
import java.lang.ref.WeakReference

class FloatingViewWrapper<T : Any>(val view: FloatingView<T>, val info: FloatingViewInfo<T>) : LifecycleObserver {
    private var activityRef: WeakReference<Activity>? = null
    private var clickListener: FloatingViewListener? = null

    fun bindView() {
        view.reset()
        view.bind(info.data)
        // The forwarding object reads clickListener at call time, so after detach clears it, later
        // gestures do nothing.
        view.setListener(object : FloatingViewListener {
            override fun onClick() {
                Logger2.debug("FloatingViewWrapper"){"onClick remove:${view.hashCode()}"}
                clickListener?.onClick()
            }

            override fun onScrollUp() {
                clickListener?.onScrollUp()
            }
        })
    }


    fun registerActivityObserver(activity: Activity?) {
        if (activity is LifecycleOwner) {
            (activity as LifecycleOwner).lifecycle.addObserver(this)
            (activity as LifecycleOwner).lifecycle.addObserver(view)
        }
    }

    fun attachTo(activity: Activity) {
        activityRef = WeakReference(activity)
        // activityRef is kept even when no decor layout is found and nothing gets attached.
        val parentView = CalneRiaUtils.getDecorFrameLayout(activity) ?: return

        //已添加到该父布局中则直接返回
        if (getAttachedParentView()?.equals(parentView) == true) {
            return
        }

        bindView()
        view.attachToContainer(parentView)
        registerActivityObserver(activity)
        Logger2.debug("FloatingViewWrapper"){"attach:${view.hashCode()}"}
    }

    fun unregisterActivityObserver(activity: Activity?) {
        if (activity is LifecycleOwner) {
            (activity as LifecycleOwner).lifecycle.removeObserver(this)
            (activity as LifecycleOwner).lifecycle.removeObserver(view);
        }
    }

    fun detach() {
        Logger2.debug("FloatingViewWrapper") { "remove:${view.hashCode()}" }
        view.remove()
        clickListener = null
    }

    fun setClickListener(clickListener: FloatingViewListener?) {
        this.clickListener = clickListener;
    }

    fun getAttachedParentView() = view.view?.parent as? View

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun clearWrapper() {
        unregisterActivityObserver(activityRef?.get())
        // Only the queue entry is dropped here; the view itself is not removed.
        FloatingViewManager.removeWrapper(this as FloatingViewWrapper<Any>)
    }

    companion object
}
