package app.taskobserver

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import app.slc.AutoAcceptChecker
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.slc.model.SlcTask
import app.foreground.AppContextHolder
import app.foreground.ForegroundTracker
import logging.Logger2
import dispatchers.AppDispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import pendingtask.PendingTaskStore
import com.dalveren.apm.base.extension.fastLazy as lazyFast
import dimen.DimenUtil
import service.ServiceLocator
import java.lang.ref.WeakReference

/**
 * Shows the pending task view on registered pages.
 * Pages should call [attach] and [detach] to add or remove the view.
 */
@SuppressLint("StaticFieldLeak")
internal object RCTaskObserver {

    private var taskView: DraggableTaskView? = null

    // Container the task view was last attached to
    private var containerRef: WeakReference<FrameLayout>? = null

    /**
     * Written by the collecting coroutine before it switches to main, and read by attach on the
     * main thread.
     */
    @Volatile
    private var pendingTask: SlcTask? = null

    private val reactService: IReactService? by lazyFast {
        ServiceLocator.getService(IReactService::class.java)
    }

    /**
     * Attach the task view into the content root of [activity]
     * NOTE: the view is created only once and always reused
     *  */
    private fun attachViewToRoot(activity: Activity) {
        val container = activity.getActivityRoot()

        if (container == null) {
            // Cleared so dismiss never removes the view from a page that no longer has a usable
            // root.
            containerRef = null
            Logger2.warn("RCTaskObserver") { "attachViewToRoot() >>> container is null" }
            return
        }
        containerRef = WeakReference(container)

        //Get or create if null
        val view = taskView ?: DraggableTaskView(AppContextHolder.getApplicationContext()).apply {
            layoutParams = createLayoutParams()
        }
        // The single view is built on the application context, so one instance can move between
        // activities.
        taskView = view

        // The view is already in this container. Otherwise it is first taken from its old parent,
        // because addView rejects a child that still has a parent.
        if (view.parent == container)
            return

        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
    }

    private val pendingTasksCollector = PendingTasksCollector

    internal object PendingTasksCollector : FlowCollector<List<SlcTask>> {

        override suspend fun emit(value: List<SlcTask>) {
            collectPendingTasks(value)
        }

        suspend fun collectPendingTasks(value: List<SlcTask>) {
            //Find out if it has the pending new task; a task without an expire time counts as pending
            pendingTask = value.firstOrNull {
                // First match wins. A task with no expire time counts as pending, and an empty
                // list clears pendingTask, which leads to dismiss.
                it.isTriggerTypeTwo() && it.expireTime?.run {
                    !AutoAcceptChecker.isExpired(this)
                } ?: true
            }
            Logger2.debug("RCTaskObserver") { "observeRCPendingTasks() >>> updated : $pendingTask" }
            // View changes must run on main. immediate skips a re-dispatch when the caller is
            // already on main.
            withContext(AppDispatchers.main().immediate) {
                pendingTask?.let {
                    val curActive = ForegroundTracker.awaitActivity()
                    show(curActive, it)
                } ?: dismiss()
            }
        }
    }

    suspend fun observePendingTasks() {
        PendingTaskStore.pendingTasksFlow().collect(pendingTasksCollector)
    }

    /**
     * Attach the task view to [activity] if it is a registered page and a pending task exists
     */
    fun attach(activity: Activity) {
        Logger2.info("RCTaskObserver") { "attach() >>> ${activity}" }
        if (!isInCorrectPage(activity)) return

        // Without a pending task nothing is attached here; the collector attaches the view later
        // through show.
        pendingTask?.let {
            //Attach DraggableTaskView's layout and update its info with the pending task
            attachViewToRoot(activity)
            taskView?.setSlcTaskInfo(it)
        }
    }

    fun detach(activity: Activity) {
        removeFromActivity(activity)

    }

    /**
     * Show the [task] content
     */
    private fun show(activity: Activity, task: SlcTask) {
        Logger2.info("RCTaskObserver") { "show() >>> act: $activity, ${task}" }
        if (!isInCorrectPage(activity)) return
        attachViewToRoot(activity)
        taskView?.setSlcTaskInfo(task)
    }

    private fun dismiss() {
        Logger2.info("RCTaskObserver") { "dismiss()" }
        val container: FrameLayout? = containerRef?.get()
        taskView?.apply {
            // The view is removed only if it is attached and still sits in the last recorded
            // container.
            if (container?.let {
                    ViewCompat.isAttachedToWindow(this) && parent == it
                } == true) {
                container.removeView(this)
            }
        }
    }

    private fun removeFromActivity(activity: Activity) {
        val container = activity.getActivityRoot()
        taskView?.apply {
            if (container?.let {
                    ViewCompat.isAttachedToWindow(this) && parent == it
                } == true) {
                container.removeView(this)
            }
        }
        // The reference is dropped only when it points at this activity's root, so detaching
        // another page keeps the current container.
        if (containerRef?.get() == container) {
            containerRef?.clear()
            containerRef = null
        }
    }

    private fun isInCorrectPage(activity: Activity): Boolean {
        //Check if the current react page moduleName is registered to the Task Observer
        val moduleName = reactService?.getModuleName(activity)
        val isCorrectActivity =
            activity is MainActivity || moduleName == "@shopee-rn/main/ORDER_ONGOING" ||
                moduleName == "@shopee-rn/main/ORDER_ONGOING_DETAIL"
        Logger2.debug("RCTaskObserver") { "isInCorrectPage() >>> $isCorrectActivity" }
        return isCorrectActivity
    }

    private fun createLayoutParams() = FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT
    ).apply {
        gravity = Gravity.BOTTOM or Gravity.END
        // With a screen height of 2400 px, the bottom margin is 240 px.
        val bottomPadding = DimenUtil.getScreenHeight(AppContextHolder.getApplicationContext()) / 10
        setMargins(0, 0, 0, bottomPadding)
    }

    /**
     * Returns null if the lookup throws or the content root is not a FrameLayout.
     */
    private fun Activity.getActivityRoot() = runCatching {
        this.window.decorView.findViewById<View>(android.R.id.content)
    }.onFailure {
        Logger2.error("RCTaskObserver") { "getActivityRoot() >>> FAILED, $it" }
    }.getOrNull() as? FrameLayout

    /** The content root of [activity] that a float window joins, or null when it is not a FrameLayout. */
    fun activityRoot(activity: Activity): FrameLayout? = activity.getActivityRoot()

    /** The task observer object itself. */
    val instance: RCTaskObserver get() = this
}
