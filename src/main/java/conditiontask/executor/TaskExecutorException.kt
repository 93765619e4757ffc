/*
 * A RuntimeException that carries a message but no cause.
 */
package conditiontask.executor

class TaskExecutorException(msg: String) : RuntimeException(msg)
