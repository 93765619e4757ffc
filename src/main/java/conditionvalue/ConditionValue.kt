package conditionvalue

import conditiontask.executor.TaskExecutor

/** A condition that tasks wait for: it runs each executor handed to it once the condition holds. */
abstract class ConditionValue {

    /** Takes a task that is to run when the condition holds. */
    abstract suspend fun dispatch(executor: TaskExecutor)

    /** Takes a task again after a failed run. */
    abstract fun retry(executor: TaskExecutor)
}
