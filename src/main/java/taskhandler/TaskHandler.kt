package taskhandler

import com.dalveren.foody.driver.conditiontask.internal.db.TaskInfo

/**
 * The business side of one kind of condition task ([type] is the task's biz id): it turns requests
 * into tasks and back, runs a task, and is told how the task ended.
 */
interface TaskHandler<Req, Resp> {
    val type: String

    fun contains(req: Req): Boolean

    fun enqueue(req: Req)

    fun getRequestId(req: Req): String

    fun toRequest(taskInfo: TaskInfo): Req

    fun buildTaskInfo(rawRequest: Req): TaskInfo

    suspend fun execute(taskInfo: TaskInfo): Resp

    suspend fun onTaskExpired(info: TaskInfo)

    suspend fun onTaskFailed(info: TaskInfo)

    suspend fun onTaskDeleted(info: TaskInfo)

    // The ends as the executor reports them.
    suspend fun onCanceled(info: TaskInfo) = onTaskDeleted(info)

    suspend fun onFailed(info: TaskInfo) = onTaskFailed(info)

    suspend fun onSuccess(info: TaskInfo) {}

    /** The request a task stands for, handed to the callbacks. */
    fun getValue(info: TaskInfo): Req? = toRequest(info)

    /** Takes a task that expired before it ran; the request goes to the callbacks. */
    suspend fun handle(info: TaskInfo): Req? {
        onTaskExpired(info)
        return toRequest(info)
    }
}
