/*
 * Each task is a node in a graph of startup work: it keeps its predecessors and successors, runs
 * its runnable at most once, and reports each status change to its callbacks and to
 * TaskExecuteMonitor. addNext links two tasks in both directions, and the successor keeps a count
 * of predecessors that have not finished. When a task finishes, notifyFinished visits its
 * successors in priority order. Each successor lowers its count, and the one whose count reaches
 * zero is handed to TaskExecutor.execute. The expected order is beforeDispatch, then run, which
 * calls taskRunning, the runnable and afterTaskRun.
 */
package com.dalveren.android.base.initmanager.core

import com.dalveren.android.base.initmanager.core.constant.TASK_ID
import com.dalveren.android.base.initmanager.core.constant.Dispatcher
import com.dalveren.android.base.initmanager.core.constant.TaskStatus
import initializer.AppInitializer
import java.util.ArrayList
import java.util.HashSet
import java.util.PriorityQueue
import java.util.concurrent.atomic.AtomicInteger

open class AbsInitTask(internal val mTaskName: String) : Comparable<AbsInitTask> {

    //target thread to run
    internal open var taskDispatcher = Dispatcher.DEFAULT
    /**
     * Volatile so that a status written on the thread running the task is visible to other threads
     * that read it.
     */
    @Volatile
    internal var taskStatus = TaskStatus.IDLE
    internal open var taskPrefix = "TASK[ $mTaskName ]"
    private var mHasBeenExecuted = false
    private val mPreTasks = HashSet<AbsInitTask>()
    /**
     * Number of predecessors not yet finished. It is reset to the set size whenever predecessors
     * change and is decremented atomically, so when predecessors finish on different threads only
     * the call that reaches zero dispatches this task.
     */
    private val mPreTaskSize = AtomicInteger(0)
    private val mNextTasks = PriorityQueue<AbsInitTask>()
    private val mCallback = ArrayList<TaskCallback>()
    internal open var runnable: Runnable? = null
    var parent: AbsInitTask? = null

    /**
     * Taken from a shared counter, so tasks created later get larger IDs; compareTo uses this to
     * break priority ties.
     */
    var taskID = TASK_ID.getAndIncrement()
    internal var taskPriority = -1

    fun addCallback(taskCallback: TaskCallback): AbsInitTask {
        mCallback.add(taskCallback)
        return this
    }

    private fun addPre(task: AbsInitTask): AbsInitTask {
        mPreTasks.add(task)
        mPreTaskSize.set(mPreTasks.size)
        return this
    }

    internal fun addNext(task: AbsInitTask): AbsInitTask {
        if (task == this) {
            throw RuntimeException("${task.taskPrefix} can not depends on itself")
        }
        // A repeated link is ignored, so each predecessor is counted once in the successor's
        // pending count.
        if (!mNextTasks.contains(task)) {
            mNextTasks.add(task)
            task.addPre(this)
        }
        return this
    }

    internal val nextTaskCount: Int
        get() = mNextTasks.size

    internal val nextTasks: PriorityQueue<AbsInitTask>
        get() = mNextTasks

    internal fun hasNext(task: AbsInitTask): Boolean = mNextTasks.contains(task)

    internal fun removePre(task: AbsInitTask): AbsInitTask {
        mPreTasks.remove(task)
        mPreTaskSize.set(mPreTasks.size)

        return this
    }

    internal fun removeNext(task: AbsInitTask): AbsInitTask {
        mNextTasks.remove(task)
        return this
    }

    internal open fun run() {
        if (mHasBeenExecuted) {
            throw RuntimeException("Task can not be executed twice")
        }
        mHasBeenExecuted = true
        try {
            taskRunning()
            runnable?.run()
        } catch (e: Exception) {
            taskRunningError(e)
        }
        afterTaskRun()
    }

    internal fun afterTaskRun() {
        taskStatus = TaskStatus.FINISHED
        TaskExecuteMonitor.notifyTaskFinish(this)
        onFinished(mCallback, this)
        notifyFinished()
        // Runs after the successors have been notified, because recycle clears the callback list.
        recycle()
    }

    internal fun beforeDispatch() {
        taskStatus = TaskStatus.START
        TaskExecuteMonitor.notifyTaskStart(this)
        onStart(mCallback, this)
    }

    /**
     * Unlinks this task from both sides, so neighbours no longer reference it and its own count
     * drops to zero.
     */
    internal fun clearDependency() {
        mPreTasks.forEach { pre ->
            pre.removeNext(this)
        }
        mNextTasks.forEach { next: AbsInitTask ->
            next.removePre(this)
        }
        mPreTasks.clear()
        mNextTasks.clear()
        mPreTaskSize.set(0)
    }

    internal fun taskRunning() {
        taskStatus = TaskStatus.RUNNING
        TaskExecuteMonitor.notifyTaskRunning(this)
        onRunning(mCallback, this)
    }

    internal fun taskRunningError(exception: Exception) {
        taskStatus = TaskStatus.FINISHED
        onError(mCallback, this, exception)
        TaskExecuteMonitor.notifyTaskRunningError(this, exception)
    }

    private fun onFinished(mCallback: java.util.ArrayList<TaskCallback>, task: AbsInitTask) {
        mCallback.forEach { callback ->
            callback.onFinished(task)
        }
    }

    private fun onStart(mCallback: ArrayList<TaskCallback>, task: AbsInitTask) {
        mCallback.forEach { callback ->
            callback.onStart(task)
        }
    }

    private fun onRunning(mCallback: ArrayList<TaskCallback>, task: AbsInitTask) {
        mCallback.forEach { callback ->
            callback.onRunning(task)
        }
    }

    private fun onError(mCallback: ArrayList<TaskCallback>, task: AbsInitTask, e: Exception) {
        mCallback.forEach { callback ->
            callback.onError(task, e)
        }
    }

    private fun notifyFinished() {
        // iterate over a copy so that next tasks are notified in priority order
        val tasks = PriorityQueue(mNextTasks)
        tasks.takeIf { !it.isEmpty() }?.let { pq ->
            while (pq.size > 0) {
                // Successors are polled from the copy in priority order; onPreFinished may
                // dispatch a successor as soon as its count reaches zero.
                pq.poll()?.onPreFinished()
            }
        }
    }

    internal open fun recycle() {
        // Only tasks with the SYNC dispatcher are returned to the recycler.
        if (taskDispatcher == Dispatcher.SYNC) {
            AppInitializer.recycler.release(this)
        }
        mPreTasks.clear()

        mCallback.clear()
    }

    private fun onPreFinished() {
        if (mPreTaskSize.decrementAndGet() == 0) {
            TaskExecutor.execute(this)
        }
    }

    override fun toString(): String {
        return taskPrefix
    }

    /**
     * A higher taskPriority sorts first in the min-heap PriorityQueue. For example, with this at 5
     * and other at 1, 1.compareTo(5) gives -1, so this is polled first. With equal priorities, the
     * smaller taskID comes first.
     */
    override fun compareTo(other: AbsInitTask): Int {
        val diff = other.taskPriority.compareTo(taskPriority)
        return if (diff == 0) {
            taskID.compareTo(other.taskID)
        } else diff
    }
}
