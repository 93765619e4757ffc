/*
 * Keeps track of floating views shown over activities, with at most one active at a time.
 * attachView builds a wrapper through FloatingViewFactory, attaches it to the activity and passes
 * it to showWrapper, which clears every queued wrapper if the active one sits in the same parent,
 * then makes the new one active. onActivitySwitch re-attaches the active wrapper's info to the
 * given activity. The active wrapper is held weakly, while the queue holds strong references until
 * clearAll or the wrapper's ON_DESTROY hook removes them.
 */
package app.floatview

import android.app.Activity
import android.app.Application
import androidx.annotation.MainThread
import app.callback.ActivitySwitchCallbacks
import util.LazyFactory
import app.dialog.CalneRiaUtils
import app.factory.FloatingViewFactory
import app.foreground.AppContextHolder
import logging.Logger2
import java.lang.ref.WeakReference
import java.util.LinkedList

object FloatingViewManager {
    val wrapperQueue: LinkedList<FloatingViewWrapper<Any>> by LazyFactory.create { LinkedList() }

    private var activeWrapperRef: WeakReference<FloatingViewWrapper<Any>>? = null

    @MainThread
    fun attachView( activity: Activity, viewInfo: FloatingViewInfo<Any>) {
        Logger2.debug("FloatingViewManager"){"attachView"}
        // Activities that CalneRiaUtils.isCallActivity accepts get no floating view.
        if (CalneRiaUtils.isCallActivity(activity)) {
            return
        }

        val wrapper = FloatingViewFactory.create(activity, viewInfo) ?: return
        wrapper.setClickListener(viewInfo.onClickListener)
        wrapper.attachTo(activity)
        showWrapper(wrapper)
    }

    @MainThread
    fun onActivitySwitch(activity: Activity) {
        if (!hasActiveWrapper()) {
            return
        }
        Logger2.debug("FloatingViewManager"){"activity switch attachView"}
        // A new wrapper is built from the same info, and showWrapper makes it the active one.
        val viewInfo = activeWrapperRef?.get()?.info
        if (viewInfo != null) {
            attachView(activity, viewInfo)
        }
    }

    fun removeWrapper(floatingViewWrapper: FloatingViewWrapper<Any>) {
        Logger2.info("FloatingViewManager") { "clearWrapper" }
        wrapperQueue.remove(floatingViewWrapper);
    }

    fun registerLifecycle() {
        val appContext = AppContextHolder.getAppContext()
        if (appContext is Application) {
            appContext.registerActivityLifecycleCallbacks(ActivitySwitchCallbacks())
        }
    }

    @MainThread
    fun showWrapper(floatingViewWrapper: FloatingViewWrapper<Any>) {
        // 挂在同一父布局上的 view 直接移除
        if (activeWrapperRef?.get()?.getAttachedParentView() == floatingViewWrapper.getAttachedParentView()) {
            removeView()
        }

        activeWrapperRef = WeakReference(floatingViewWrapper)
        wrapperQueue.add(floatingViewWrapper)
    }

    @MainThread
    fun removeView() {
        Logger2.debug("FloatingViewManager") { "removeView" }
        clearAll()
    }


    fun clearAll() {
        activeWrapperRef?.clear()
        activeWrapperRef = null
        // Detach removes each view, but the wrappers stay lifecycle observers until their activity
        // is destroyed.
        wrapperQueue.forEach { it.detach() }
        wrapperQueue.clear()
    }

    fun hasActiveWrapper(): Boolean {
        return activeWrapperRef?.get() != null
    }
}
