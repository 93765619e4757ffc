package slc

import android.app.Activity
import app.slc.AutoAcceptChecker
import com.dalveren.android.popmanager.IPopManager
import com.dalveren.foody.driver.slc.model.SlcTask
import countdown.StartTimeTraceActivity3
import java.util.concurrent.ConcurrentHashMap
import pendingtask.PendingTaskStore
import popstrategy.ActivityPopStrategy
import popup.PopRequest
import service.ServiceLocator

/**
 * The SLC (face check) service: it launches the face check for the account screens, and keeps the
 * face-check tasks that orders bring, by task id. While it runs, each pending task that has not
 * expired shows its pop, which asks the driver to verify before the countdown ends; [stop] hides
 * them (the order's own pop takes over) until [resume].
 */
class AutoAcceptService private constructor() {
    private val tasks = ConcurrentHashMap<String, SlcTask>()

    @Volatile
    private var stopped = false

    /** The face-check tasks waiting, oldest first by expiry. */
    val pendingTasks: List<SlcTask> get() = tasks.values.sortedBy { it.expireTime }

    /** Takes a task; one without an id or expiry, or already expired, is dropped. */
    fun submit(task: SlcTask) {
        val id = task.slcTaskId
        val expireTime = task.expireTime
        if (id.isNullOrBlank() || !task.isValid || expireTime == null || AutoAcceptChecker.isExpired(expireTime)) return
        tasks[id] = task
        PendingTaskStore.update(pendingTasks)
        if (!stopped) showPop(id, task)
    }

    fun startTask(task: SlcTask) = submit(task)

    fun stop() {
        stopped = true
        tasks.keys.forEach { hidePop(it) }
    }

    fun resume() {
        stopped = false
        refresh()
    }

    /** Drops the expired tasks and shows the pops of the others. */
    fun refresh() {
        tasks.entries.removeIf { entry -> entry.value.expireTime?.let { AutoAcceptChecker.isExpired(it) } != false }
        PendingTaskStore.update(pendingTasks)
        if (!stopped) tasks.forEach { (id, task) -> showPop(id, task) }
    }

    fun refreshPendingTasks() = refresh()

    fun removeTask(task: SlcTask) = removeTask(task.slcTaskId)

    fun removeTask(slcTaskId: String?) {
        slcTaskId ?: return
        if (tasks.remove(slcTaskId) != null) hidePop(slcTaskId)
        StartTimeTraceActivity3.cancel(slcTaskId)
        PendingTaskStore.update(pendingTasks)
    }

    fun cancel(task: SlcTask) = removeTask(task)

    private val popManager: IPopManager? get() = ServiceLocator.getService(IPopManager::class.java)

    private fun showPop(id: String, task: SlcTask) {
        if (popManager?.isPopExist(POP_NAME, id) == true) return
        ActivityPopStrategy().dispatch(PopRequest(POP_NAME, task, id, false, false))
    }

    private fun hidePop(id: String) {
        popManager?.hidePop(POP_NAME, id)
    }

    fun startSlc(activity: Activity, requestCode: Int, task: SlcTask) {
        SlcLauncher.getInstance().startForResult(activity, requestCode, task)
    }

    companion object {
        private const val POP_NAME = "SlcTaskDialog"

        @JvmField
        val instance = AutoAcceptService()

        fun getInstance(): AutoAcceptService = instance

        fun instance(): AutoAcceptService = instance

        fun get(): AutoAcceptService = instance
    }
}
