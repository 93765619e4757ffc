/*
 * Shows floating notification views on activity windows and removes them all when the duration
 * helper's countdown ends. attachView builds a wrapper through FloatingViewFactory, attaches it to
 * the activity and hands it to showWrapper. showWrapper clears views sharing the new parent,
 * records the wrapper weakly as current and strongly in wrapperList, and starts the countdown.
 * onActivitySwitched, called from ActivityLifecycleListener, rebuilds the current wrapper's info
 * on the newly started activity. The state is not synchronized and the entry points are marked
 * @MainThread.
 */
package floatingview

import android.app.Activity
import android.app.Application
import androidx.annotation.MainThread
import app.floating.FloatingViewInfo
import app.foreground.AppContextHolder
import java.lang.ref.WeakReference
import java.util.LinkedList
import logging.Logger2
import util.LazyFactory

object FloatingViewManager {
    /**
     * Weak reference to the most recently shown wrapper. wrapperList keeps strong references to
     * every wrapper shown and not yet removed.
     */
    private var wrapperRef: WeakReference<FloatingViewWrapper<Any>>? = null
    private val wrapperList by LazyFactory.create { LinkedList<FloatingViewWrapper<Any>>() }

    /**
     * When the countdown completes, every view is removed.
     */
    private val durationHelper by LazyFactory.create {
        FloatingViewDurationHelper {
            removeView()
        }
    }

    fun hasWrapper(): Boolean {
        return wrapperRef?.get() != null
    }

    @MainThread
    fun attachView(activity: Activity, viewInfo: FloatingViewInfo<Any>) {
        Logger2.debug("FloatingViewManager") { "attachView" }
        val wrapper = FloatingViewFactory.createViewWrapper(activity, viewInfo)
        if (wrapper != null) {
            wrapper.setListener(viewInfo.onClickListener)
            wrapper.attach(activity)
            showWrapper(wrapper)
        }
    }

    @MainThread
    fun onActivitySwitched(activity: Activity) {
        if (!hasWrapper()) {
            return
        }
        Logger2.debug("FloatingViewManager") { "activity switch attachView" }
        // A new wrapper and view are built from the old info rather than moving the existing view.
        // The old wrapper stays in wrapperList on its own activity.
        wrapperRef?.get()?.let {
            attachView(activity, it.info)
        }
    }

    @MainThread
    fun showWrapper(wrapper: FloatingViewWrapper<Any>) {
        val oldWrapper = wrapperRef?.get()
        val oldView = oldWrapper?.findParentView()
        // A new view on the same parent replaces the ones shown before
        if (oldView == wrapper.findParentView()) {
            removeView()
        } else {
            // Otherwise only wrappers on the new parent are removed. filter produces a copy, so
            // removing entries from wrapperList inside forEach does not change the list being
            // iterated.
            wrapperList.filter { it.findParentView() == wrapper.findParentView() }.forEach {
                it.remove()
                wrapperList.remove(it)
            }
        }
        wrapperRef = WeakReference(wrapper)
        wrapperList.add(wrapper)

        // Without a reset, start keeps the time already used. A view shown after an activity
        // switch 2 s into the countdown stays only the remaining 3 s. After removeView's reset it
        // gets the full 5 s.
        durationHelper.start()
    }

    @MainThread
    fun removeView() {
        Logger2.debug("FloatingViewManager") { "removeView" }
        clearAll()
    }

    /**
     * Clearing wrapperRef makes hasWrapper false, so later activity starts do not show the view
     * again.
     */
    fun clearAll() {
        durationHelper.reset()

        wrapperRef?.clear()
        wrapperRef = null

        wrapperList.forEach {
            it.remove()
        }
        wrapperList.clear()
    }

    /**
     * Called by a wrapper on ON_DESTROY. It removes only the list entry and does not touch
     * wrapperRef, the countdown or the view.
     */
    fun clearWrapper(wrapper: FloatingViewWrapper<Any>) {
        Logger2.info("FloatingViewManager") { "clearWrapper" }
        wrapperList.remove(wrapper)
    }

    fun registerActivityCallbacks() {
        val context = AppContextHolder.getAppContext()
        (context as? Application)?.run {
            registerActivityLifecycleCallbacks(ActivityLifecycleListener())
        }
    }
}
