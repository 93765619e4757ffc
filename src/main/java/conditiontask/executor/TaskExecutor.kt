/*
 * Runs one persisted condition task in a coroutine and routes its outcome. execute checks for
 * cancellation, then calls the handler found for taskBizID. It then branches into success, retry
 * or failure. Those paths update the TaskInfo status and notify the handler and, on success or
 * failure, the callbacks registered for the same taskBizID. Each outcome path ends in finish,
 * which removes this executor from TaskDispatcher.
 */
package conditiontask.executor

import com.dalveren.foody.driver.conditiontask.internal.db.TaskInfo
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskStatus
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskType
import util.LazyFactory
import taskcallback.CallbackRegistry
import conditionvalue.ConditionValue
import taskdispatch.TaskDispatcher
import taskdispatch.WaitingConditionRegistry
import taskhandler.HandlerRegistry
import taskhandler.TaskHandler
import taskutil.ConditionTaskScope

class TaskExecutor(val taskInfo: TaskInfo) {
    /**
     * Resolved on first use. It is null when HandlerRegistry holds nothing for the id; then every
     * handler call is skipped and execute yields a null result.
     */
    private val handler: TaskHandler<Any, Any>? by LazyFactory.create {
        @Suppress("UNCHECKED_CAST")
        HandlerRegistry.get(taskInfo.taskBizID) as TaskHandler<Any, Any>?
    }

    /**
     * Returning true means cancellation handling, including finish, has already run, so the caller
     * must stop.
     */
    suspend fun checkCanceled(): Boolean {
        if (taskInfo.taskStatus != TaskStatus.CANCELED) {
            return false
        }
        onCanceled()
        return true
    }

    suspend fun onCanceled() {
        ConditionTaskScope.logInfo("ConditionTask canceled, ${taskInfo.simpleInfoStr()}")

        handler?.onCanceled(taskInfo)
        finish()
    }

    suspend fun onFailed(exception: Exception) {
        taskInfo.markFailed()

        ConditionTaskScope.logError("ConditionTask executed failed, error msg: ${exception.message}, ${taskInfo.simpleInfoStr()}")

        handler?.onFailed(taskInfo)
        // Callbacks get the handler's value rather than the task. They are skipped when there is
        // no handler or getValue returns null.
        handler?.getValue(taskInfo)?.let {
            CallbackRegistry.get(taskInfo.taskBizID)
                ?.forEach { callback ->
                    callback.onFailed(
                        it,
                        exception
                    )
                }
        }
        finish()
    }

    suspend fun onRetrying() {
        taskInfo.markRetrying()
        ConditionTaskScope.logInfo("ConditionTask retrying, retryCount: ${taskInfo.taskRetryCount}, ${taskInfo.simpleInfoStr()}")

        // Only RUNTIME tasks are handed back to their waiting condition; other types just finish
        // in the retrying state.
        if (taskInfo.taskType == TaskType.RUNTIME) {
            getWaitingCondition()?.retry(this)
        }
        finish()
    }

    suspend fun onSuccess(result: Any?) {
        taskInfo.markSuccess()

        ConditionTaskScope.logInfo("ConditionTask executed success, ${taskInfo.simpleInfoStr()}")

        handler?.onSuccess(taskInfo)
        handler?.getValue(taskInfo)?.let {
            // A null result leaves the task marked successful but calls no success callbacks.
            if (result != null) {
                CallbackRegistry.get(taskInfo.taskBizID)?.forEach { callback ->
                    callback.onSuccess(it, result)
                }
            }
        }

        finish()
    }

    fun execute() {
        ConditionTaskScope.launchInScope {
            // Exceptions from the cancel check or the handler land in the catch. For example, with
            // taskRetryCount 2 and taskMaxRetryCount 3 the task retries, and at 3 of 3 it fails.
            val result = try {
                if (checkCanceled()) {
                    return@launchInScope
                }
                handler?.execute(taskInfo)
            } catch (e: Exception) {
                // Retry until the retry limit is reached, then report the failure
                if (taskInfo.taskRetryCount < taskInfo.taskMaxRetryCount) {
                    onRetrying()
                } else {
                    onFailed(e)
                }
                return@launchInScope
            }
            // Success handling has its own try, so a throwing callback is not treated as a task
            // failure or retry.
            try {
                onSuccess(result)
            } catch (e: Exception) {
                ConditionTaskScope.logError("ConditionTask success handling failed, error msg: ${e.message}, ${taskInfo.simpleInfoStr()}")
                finish()
            }
        }
    }

    fun getWaitingCondition(): ConditionValue? = WaitingConditionRegistry.forCondition(
        taskInfo.taskWaitingCondition
    )

    /**
     * Changes no task status; it only deregisters the executor and logs.
     */
    fun finish() {
        TaskDispatcher.remove(this)
        ConditionTaskScope.logInfo("Finished executed a task, ${taskInfo.simpleInfoStr()}")
    }
}
