package app.imageloader

import com.dalveren.foody.driver.conditiontask.internal.db.TaskInfo
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskStatus
import kotlinx.coroutines.delay
import taskutil.ConditionTaskScope

/**
 * Keeps tasks to their time limit: [TaskInfo.expireTime] seconds from their creation time.
 */
object TaskGate {

    private fun deadline(task: TaskInfo): Long =
        (task.taskCreateTimeStamp.toLongOrNull() ?: System.currentTimeMillis()) + task.expireTime * 1000

    /** True when the task is already past its limit, so it is handled as overdue at once. */
    fun canDispatchDirect(task: TaskInfo): Boolean = System.currentTimeMillis() >= deadline(task)

    /** Runs [onOverdue] when the limit passes while the task has not ended. */
    fun run(task: TaskInfo, onOverdue: suspend () -> Unit) {
        ConditionTaskScope.launch {
            delay(deadline(task) - System.currentTimeMillis())
            if (task.taskStatus == TaskStatus.WAITING || task.taskStatus == TaskStatus.PROCESSING) onOverdue()
        }
    }
}
