/*
 * Holds timing for one task run. The @Transient raw timestamps, prefix and next-task ids are kept
 * out of Gson output. The serialized fields carry the task name, the main and worker thread ids,
 * the dispatch, running, CPU and total durations, and the dispatcher.
 */
package com.dalveren.android.base.initmanager.core.model

import com.dalveren.android.base.initmanager.core.constant.Dispatcher
import com.google.gson.annotations.SerializedName

open class TaskExecutionInfo {

    //任务开始调度的时间戳
    @Transient
    var taskDispatchStartTimeStamp: Long = 0

    //任务真正开始执行的 System 时间
    @Transient
    var taskRunStartSystemTimeStamp: Long = 0

    //任务执行完成的 System 时间
    @Transient
    var taskRunFinishSystemTimeStamp: Long = 0

    //任务开始执行的线程时间
    @Transient
    var taskRunStartThreadTimeStamp: Long = 0

    //任务执行完成的线程时间
    @Transient
    var taskRunFinishThreadTimeStamp: Long = 0

    //任务名字
    @SerializedName("task_name")
    var taskName: String = ""

    @Transient
    var taskPrefix: String = ""

    @Transient
    var nextTasks: List<Int>? = null

    //主线程id
    @SerializedName("main_thread_id")
    var mainThreadId: Long = 0

    //任务执行的线程id
    @SerializedName("thread_id")
    var threadId: Long = 0

    //任务从拓扑到开始执行之间的CPU调度时间
    @SerializedName("task_dispatch_time")
    var taskDispatchTime: Long = 0

    //任务真正执行的耗时
    @SerializedName("task_running_time")
    var taskRunningTime: Long = 0

    //任务使用的CPU时间片
    @SerializedName("task_cpu_time")
    var taskCPUTime: Long = 0

    //本任务的总耗时
    @SerializedName("task_total_execution_time")
    var taskTotalExecutionTime: Long = 0

    //本任务投放调度的目的线程池
    @SerializedName("task_dispatcher")
    var taskDispatcher: Dispatcher? = null

    /**
     * Compact log form, e.g. net[SYNC(1:7)/T:12ms/D:2ms/S:10ms/C:8ms], where T, D, S and C are
     * total, dispatch, running and CPU times.
     */
    override fun toString(): String {
        return "$taskName[$taskDispatcher($mainThreadId:$threadId)/T:${taskTotalExecutionTime}ms/D:${taskDispatchTime}ms/S:${taskRunningTime}ms/C:${taskCPUTime}ms]"
    }
}
