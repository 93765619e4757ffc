package taskdispatch

import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskStatus
import conditiontask.executor.TaskExecutor
import java.util.concurrent.ConcurrentHashMap

/**
 * The task executors that a condition has taken and that have not finished, by query id. An executor
 * whose task went back to waiting for its retry no longer counts.
 */
object RunningExecutors {

    private val executors = ConcurrentHashMap<String, TaskExecutor>()

    fun put(executor: TaskExecutor) {
        executors[executor.taskInfo.queryID] = executor
    }

    fun get(queryID: String): TaskExecutor? = executors[queryID]?.takeIf { it.taskInfo.taskStatus != TaskStatus.WAITING }

    fun remove(executor: TaskExecutor) {
        executors.remove(executor.taskInfo.queryID, executor)
    }
}
