/*
 * Runs a batch of sub-tasks as one init task. When run, it hands every queued sub-task to
 * TaskExecutor and finishes only once each one has reported completion. mSubTaskSize counts the
 * outstanding sub-tasks: addSubTask sets it from the queue size, and the shared
 * SubTaskExecutionCallback decrements it. syncConfigToSubTask must be called after adding
 * sub-tasks and before run. It attaches that callback, copies this group's dispatcher and prefix,
 * and sets parent; otherwise the group never sees its sub-tasks finish.
 */
package com.dalveren.android.base.initmanager.core

import com.dalveren.android.base.initmanager.core.constant.Dispatcher
import logging.Logger2
import java.util.PriorityQueue
import java.util.concurrent.atomic.AtomicInteger

class InitTaskGroup(groupName: String) : AbsInitTask(groupName) {

    /**
     * Uses the tasks' natural ordering, so poll hands them to TaskExecutor in priority order.
     */
    private var mSubTasks = PriorityQueue<AbsInitTask>()

    private var mSubTaskSize = AtomicInteger(0)

    private var mSubTaskCallback = SubTaskExecutionCallback()

    override var taskDispatcher: Dispatcher = Dispatcher.DEFAULT

    override var taskPrefix: String = "GROUP[ $groupName ]"
        set(value) {
            field = value
            updateSubTaskPrefix()
        }

    override var runnable: Runnable? = Runnable {
        if (mSubTasks.isEmpty()) {
            afterTaskRun()
        } else {
            // Draining with poll empties the queue, so mSubTasks is empty once this returns, while
            // mSubTaskSize still tracks the pending finishes.
            while (mSubTasks.size > 0) {
                mSubTasks.poll()?.let {
                    TaskExecutor.execute(it)
                }
            }
        }
    }

    private fun updateSubTaskPrefix() {
        mSubTasks.forEach {
            it.taskPrefix = this.taskPrefix + " - SUB_TASK[ ${it.mTaskName} ]"
        }
    }

    internal fun addSubTask(subTask: PriorityQueue<AbsInitTask>) = apply {
        mSubTasks.addAll(subTask)
        mSubTaskSize.set(mSubTasks.size)
    }

    override fun recycle() {
        super.recycle()
        mSubTasks.clear()
    }

    override fun run() {
        super.taskRunning()
        runnable?.run()
    }

    fun syncConfigToSubTask() {
        mSubTasks.forEach {
            it.taskDispatcher = this.taskDispatcher
            it.taskPrefix = this.taskPrefix + " - SUB_TASK[ ${it.mTaskName} ]"
            it.addCallback(mSubTaskCallback)
            it.parent = this
        }
    }

    inner class SubTaskExecutionCallback : TaskCallback {
        override fun onStart(task: AbsInitTask) {
            // ignore.
        }

        override fun onRunning(task: AbsInitTask) {
            // ignore.
        }

        override fun onFinished(task: AbsInitTask) {
            // Example: with three sub-tasks the counter goes 3→2→1→0, and only the third finish
            // completes the group.
            val currentSurplusCount = mSubTaskSize.decrementAndGet()
            if (currentSurplusCount == 0) {
                afterTaskRun()
            }
        }

        override fun onError(task: AbsInitTask, exception: Exception) {
            super@InitTaskGroup.taskRunningError(exception)
            Logger2.logError("InitManager") {
                taskPrefix + " init failed."
            }
        }
    }
}
