package taskdispatch

import conditiontask.executor.TaskExecutor
import java.util.concurrent.ConcurrentHashMap

/** The task executors that a condition has taken and that have not finished, by query id. */
object Logger2 {

    private val executors = ConcurrentHashMap<String, TaskExecutor>()

    fun put(executor: TaskExecutor) {
        executors[executor.taskInfo.queryID] = executor
    }

    fun get(queryID: String): TaskExecutor? = executors[queryID]

    fun remove(executor: TaskExecutor) {
        executors.remove(executor.taskInfo.queryID, executor)
    }
}
