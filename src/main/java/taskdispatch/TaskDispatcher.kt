/*
 * Routes condition tasks. PERSIST tasks are only inserted into the database, and the observed
 * emissions of that database then drive execution; RUNTIME tasks go to execution directly. Both
 * paths first ask TaskGate whether the task can be dispatched directly, which sends it to
 * handleOverdueTask; otherwise a TaskExecutor is handed to the waiting condition registered for
 * the task. RunningExecutors is the shared in-memory record of tasks being executed, used to skip
 * duplicate database emissions and to find tasks to resume or cancel. Database-driven execution
 * starts only after restartDbObserve has been called.
 */
package taskdispatch

import app.biz.BizRegistry
import app.callback.CallbackRegistry
import taskutil.ConditionTaskScope
import app.imageloader.TaskGate
import app.version.TaskVersion
import com.dalveren.foody.driver.conditiontask.internal.db.TaskInfo
import com.dalveren.foody.driver.conditiontask.internal.db.TaskInfoDBProvider
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskStatus
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskType
import conditiontask.executor.TaskExecutor
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector

object TaskDispatcher {
    /**
     * Holds the running observation coroutine so restartDbObserve can cancel it before starting
     * another; null until the first restart.
     */
    var dbObserveJob : Job? = null

    fun dispatchTask(task: TaskInfo) {
        // Returns at once, and task types other than PERSIST and RUNTIME are ignored without a
        // log.
        ConditionTaskScope.launch {
            when (task.taskType) {
                TaskType.PERSIST -> saveTaskToDb(task)
                TaskType.RUNTIME -> sendRuntimeTask(task)
                else -> {}
            }
        }
    }

    // region db update observe flow
    /**
     * 取消旧的数据库监听，重新开始监听数据库更新
     */
    fun restartDbObserve() {
        // Cancelling first keeps a single collector alive, so one emission is not executed by two
        // observers.
        dbObserveJob?.cancel("User info updates, restart db observe flow")
        dbObserveJob = ConditionTaskScope.launch {
            // If the database or its DAO is null, the launched job ends at once and nothing is
            // observed.
            TaskInfoDBProvider.getDatabase()
                ?.taskInfoDao()
                ?.observeAll()
                ?.collect(DbUpdateCollector)
        }
    }

    private fun isNotExecuting(task: TaskInfo): Boolean {
        // A task still held in RunningExecutors by its queryID is executing in memory, so a database
        // emission for it is dropped to avoid running it twice.
        val notExecuting = RunningExecutors.get(task.queryID) == null
        if (!notExecuting) {
            ConditionTaskScope.log("Db updates, but task ${task.queryID} is in executing, discard!")
        }
        return notExecuting
    }

    private object DbUpdateCollector : FlowCollector<List<TaskInfo>?> {
        override suspend fun emit(value: List<TaskInfo>?) {
            collectUpdates(value)
        }

        private suspend fun collectUpdates(updates: List<TaskInfo>?) {

            // A null emission is ignored.
            if (null == updates) {
                return
            }

            val updateTasksNotExecuting = ArrayList<TaskInfo>()
            for (task in updates) {
                if (isNotExecuting(task)) {
                    updateTasksNotExecuting.add(task)
                }
            }

            // When every emitted task is already executing in memory, nothing is logged or run.
            if (updateTasksNotExecuting.isEmpty()) {
                return
            }

            ConditionTaskScope.log("Db updates, tasks: ${updateTasksNotExecuting}")
            updateTasksNotExecuting.forEach {
                it.markProcessing()
                executeTask(it)
            }
        }
    }
    // endregion

    // region task executing

    private suspend fun reExecuteTaskFromDb(queryID: String) {
        // Takes the first row stored for the queryID; when there is none, it logs and returns.
        val task = TaskInfoDBProvider.getDatabase()
            ?.taskInfoDao()
            ?.findByQueryId(queryID)
            ?.firstOrNull() ?: kotlin.run {
            ConditionTaskScope.log("Skip re-execute task because this task can not be found in db")
            return
        }

        // Skips only a task that has the current TaskVersion and is not SUCCEED, FAILED or
        // CANCELED. For example, a FAILED task, or a task stored under an older version, is reset
        // and run again.
        if (
            task.taskVersion == TaskVersion.get() &&
            task.taskStatus != TaskStatus.SUCCEED &&
            task.taskStatus != TaskStatus.FAILED &&
            task.taskStatus != TaskStatus.CANCELED
        ) {
            ConditionTaskScope.log("Skip re-execute task because this task is in proceeding, ${task.simpleInfoStr()}")
            return
        }

        task.resetStatus()
        executeTask(task)
        ConditionTaskScope.log("Re execute task, ${task.simpleInfoStr()}")
    }

    private suspend fun saveTaskToDb(task: TaskInfo) {
        TaskInfoDBProvider.getDatabase()
            ?.taskInfoDao()
            ?.insert(task)
        ConditionTaskScope.log("Save persist-task to db, ${task.simpleInfoStr()}")
    }

    /**
     * Unlike executeTask, this builds the executor before looking up the condition and does not
     * update the task version.
     */
    private suspend fun sendRuntimeTask(task: TaskInfo) {
        task.markProcessing()

        if (TaskGate.canDispatchDirect(task)) {
            handleOverdueTask(task)
            return
        }

        TaskGate.run(task) {
            handleOverdueTask(task)
        }

        val executor = TaskExecutor(task)
        val condition = WaitingConditionRegistry.get(task.taskWaitingCondition)
        ConditionTaskScope.log("Send runtime-task to ${condition}, ${task.simpleInfoStr()}")
        // With no registered condition, the task is logged and dropped but stays marked
        // processing.
        if (condition == null) {
            return
        }
        condition.dispatch(executor)
    }

    /**
     * 执行任务
     */
    private suspend fun executeTask(task: TaskInfo) {

        if (TaskGate.canDispatchDirect(task)) {
            handleOverdueTask(task)
            return
        }

        TaskGate.run(task) {
            handleOverdueTask(task)
        }

        val condition = WaitingConditionRegistry.get(task.taskWaitingCondition)
        // Runs even when no condition is found, so the stored version then matches the check in
        // reExecuteTaskFromDb.
        task.updateTaskVersion()
        ConditionTaskScope.log("Update task version")

        if (condition == null) {
            return
        }

        val executor = TaskExecutor(task)
        condition.dispatch(executor)
    }

    fun reExecuteTask(queryID: String) {
        // isBlank already covers the empty case, so empty and whitespace-only IDs are both
        // ignored.
        if (queryID.isEmpty() || queryID.isBlank()) {
            return
        }

        ConditionTaskScope.launch {
            val task = findTaskByQueryId(queryID)
            // A task found in memory is never re-read from the database, even when it is not
            // canceled.
            if (task != null) {
                // 内存
                resumeCanceledTask(task)
            } else {
                // 数据库中
                reExecuteTaskFromDb(queryID)
            }
        }
    }

    private suspend fun handleOverdueTask(task: TaskInfo) {
        ConditionTaskScope.log("Task dispatched overdue, max ${task.expireTime}s, ${task.simpleInfoStr()}")
        task.markCanceled()
        // A missing handler or a null result ends the method before any callback runs.
        val handler = BizRegistry.get<Any, Any>(task.taskBizID)
        val bizResult = handler?.handle(task) ?: return

        val callbackList = CallbackRegistry.get<Any>(task.taskBizID) ?: return

        // Each registered callback receives the same result object.
        for (callback in callbackList) {
            callback.send(bizResult)
        }
    }

    private suspend fun markTaskCanceled(task: TaskInfo) {
        task.markCanceled()
        ConditionTaskScope.log("Mark proceeding task status to CANCEL, ${task.simpleInfoStr()}")
    }

    private suspend fun resumeCanceledTask(task: TaskInfo) {
        // Only a CANCELED task is resumed, and resuming only flips its status back to processing
        // without dispatching it again.
        if (task.taskStatus != TaskStatus.CANCELED) {
            ConditionTaskScope.log("Skip re-execute task because this task is in proceeding, ${task.simpleInfoStr()}")
            return
        }

        task.markProcessing()
        ConditionTaskScope.log("Mark proceeding task status from CANCEL to PROCESSING, ${task.simpleInfoStr()}")
    }

    fun removeTask(queryID: String) {
        if (queryID.isEmpty() || queryID.isBlank()) {
            return
        }

        ConditionTaskScope.launch {
            // An in-memory task is marked canceled first, and the database row is deleted whether
            // or not the task was found in memory.
            findTaskByQueryId(queryID)?.run {
                markTaskCanceled(this)
            }
            TaskInfoDBProvider.getDatabase()?.taskInfoDao()?.deleteByQueryId(queryID)
            ConditionTaskScope.log("Remove task, task queryID: ${queryID}")
        }
    }
    // endregion

    private fun findTaskByQueryId(queryID: String): TaskInfo? {
        // Looks only at executing tasks held in RunningExecutors, so tasks that exist only in the
        // database return null.
        return RunningExecutors.get(queryID)?.taskInfo
    }

    /** Drops a finished executor from the ones in progress. */
    fun remove(executor: TaskExecutor) {
        // Once removed, later database emissions for this queryID are no longer discarded by
        // isNotExecuting.
        RunningExecutors.remove(executor)
    }
}
