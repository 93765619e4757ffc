/*
 * Keeps one floating academy button in the root container of MainActivity and moves that single
 * view between activities. show() sets a wanted flag and attaches at once on the right page,
 * attach() puts the button back on a MainActivity only while that flag is set, detach() takes it
 * off a given activity, and dismiss() clears the flag and removes it from the remembered
 * container. The view is built once and reused, so its drag position and state carry across
 * activities. Taps arrive through onClick and open the academy page.
 */
package academy

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import app.foreground.AppContextHolder
import app.taskobserver.RCTaskObserver
import app.tracker.TrackerUtils
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.react.module.ChatSession
import java.lang.ref.WeakReference
import logging.Logger2
import util.LazyFactory
import dimen.DimenUtil
import service.ServiceLocator

object AcademyFloatViewManager : View.OnClickListener {
    private const val TAG = "AcademyFloatViewManager"
    /**
     * Resolved on the first getReactService call, not when the object is loaded.
     */
    private val reactServiceLazy = LazyFactory.create {
        ServiceLocator.getService(IReactService::class.java)
    }

    private var floatWindow: AcademyFloatWindow? = null
    /**
     * Held weakly so this process-wide object does not keep an activity's view tree reachable.
     */
    private var containerRef: WeakReference<FrameLayout>? = null
    /**
     * Set by show and cleared by dismiss, so attach restores the button only between those calls.
     */
    private var shouldShow = false

    fun attach(activity: Activity) {
        Logger2.d(TAG) { "attach() >>> $activity" }
        if (!isInCorrectPage(activity)) {
            return
        }
        if (shouldShow) {
            attachViewToRoot(activity)
        }
    }

    private fun attachViewToRoot(activity: Activity) {
        // If no root is found, the remembered container is dropped and nothing is attached.
        val container = RCTaskObserver.activityRoot(activity)

        if (container == null) {
            containerRef = null
            Logger2.w(TAG) { "attachViewToRoot() >>> container is null" }
            return
        }

        containerRef = WeakReference(container)
        // Built with the application context so the reused view does not hold any single activity.
        val targetFloatWindow = floatWindow ?: AcademyFloatWindow(AppContextHolder.appContext).apply {
            layoutParams = createLayoutParams()
            clickListener = this@AcademyFloatViewManager
        }
        floatWindow = targetFloatWindow

        // Already in this container: return early so no second impression is tracked.
        if (targetFloatWindow.parent == container) {
            return
        }

        (targetFloatWindow.parent as? ViewGroup)?.removeView(targetFloatWindow)
        // A view can have only one parent, so it is first removed from the previous activity's
        // root.
        container.addView(targetFloatWindow)
        trackImpression()
    }

    fun detach(activity: Activity) {
        removeViewFromRoot(activity)
    }

    private fun removeViewFromRoot(activity: Activity) {
        val container = RCTaskObserver.activityRoot(activity)
        val attachedView = floatWindow
        // Removes only when the view is attached and parented by this activity's root, so
        // detaching another activity leaves the button in place.
        if (attachedView != null && container != null && ViewCompat.isAttachedToWindow(attachedView) && attachedView.parent == container) {
            container.removeView(attachedView)
        }
        // The remembered container is forgotten only when it belongs to the activity being
        // detached.
        if (containerRef?.get() == container) {
            containerRef?.clear()
            containerRef = null
        }
    }

    fun dismiss() {
        Logger2.d(TAG) { "dismiss()" }
        // Clearing the flag stops later attach calls from re-adding the view; containerRef itself
        // is kept.
        shouldShow = false
        val container = containerRef?.get()
        val attachedView = floatWindow
        if (attachedView != null && ViewCompat.isAttachedToWindow(attachedView) && attachedView.parent == container) {
            container?.removeView(attachedView)
        }
    }

    private fun createLayoutParams(): FrameLayout.LayoutParams {
        val context = AppContextHolder.appContext
        val screenHeight = DimenUtil.screenHeight(context)
        // Integer division comes first: a screen height of 2405 px gives 240, then a 480 px bottom
        // margin.
        val bottomMargin = 2 * (screenHeight / 10)
        return FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // Anchored to the bottom-right corner, which the window's rightward collapse slide
            // relies on.
            gravity = Gravity.END or Gravity.BOTTOM
            setMargins(0, 0, 0, bottomMargin)
        }
    }

    private fun getReactService(): IReactService? = reactServiceLazy.value

    private fun isInCorrectPage(activity: Activity): Boolean {
        getReactService()?.getModuleName(activity)
        // Only MainActivity counts as the right page.
        val isCorrect = activity is MainActivity
        Logger2.i(TAG) { "isInCorrectPage() >>> $isCorrect" }
        return isCorrect
    }

    fun show(activity: Activity) {
        Logger2.d(TAG) { "show() >>> act: $activity" }
        // Set before the page check, so a later attach of MainActivity shows the button even if
        // show ran on another activity.
        shouldShow = true
        if (!isInCorrectPage(activity)) {
            return
        }
        attachViewToRoot(activity)
    }

    /**
     * Reached from AcademyFloatWindow when it is tapped while expanded.
     */
    override fun onClick(v: View?) {
        Logger2.d(TAG) { "onClick() >>> show academy" }
        // 打开 Academy 页面
        ChatSession.openAcademy()
    }

    private fun trackImpression() {
        TrackerUtils.track(
            "foody_driver_home",
            targetType = "learning_prompt",
            operation = "impression"
        )
    }
}
