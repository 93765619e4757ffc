/*
 * Wraps a start task and an end task as one init task, so a whole graph can be run and tracked
 * like a single task under a timing. Both boundary tasks get a graph-scoped prefix, the shared
 * TaskStatusCallback and this graph as parent. The graph reports completion when a DefaultEndTask
 * finishes and reports an error when a boundary task fails. setStartTask and setEndTask must both
 * be called before isEmptyGraph, run or waitUntilFinish, because those read lateinit fields.
 */
package com.dalveren.android.base.initmanager.core

import com.dalveren.android.base.initmanager.core.constant.Dispatcher
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import initializer.AppInitializer

class InitTaskGraph(private val graphName: String) : AbsInitTask(graphName) {

    override var taskPrefix: String = "GRAPH[ $graphName ]"

    override var taskDispatcher: Dispatcher = Dispatcher.UN_SPECIFIED

    private val mStartEndTaskCallback = TaskStatusCallback()

    private lateinit var mStartTask: AbsInitTask

    private lateinit var mEndTask: AbsInitTask

    internal var initTiming: InitTiming = InitTiming.APPLICATION_ON_CREATE

    internal fun isEmptyGraph(): Boolean {
        // Example: a graph of start→end only gives nextTaskCount 1 and hasNext(end) true, so it is
        // empty. Any extra successor makes it non-empty.
        return if (mStartTask.nextTaskCount == 1) {
            mStartTask.hasNext(mEndTask)
        } else {
            false
        }
    }

    override fun run() {
        super.taskRunning()
        if (isEmptyGraph()) {
            super.afterTaskRun()
        }
        TaskExecutor.execute(mStartTask)
    }

    internal fun setEndTask(task: AbsInitTask) = apply {
        task.taskPrefix = "GRAPH[ $graphName ] - TASK[ ${task.mTaskName} ]"
        task.addCallback(mStartEndTaskCallback)
        task.parent = this
        mEndTask = task
    }

    internal fun setStartTask(task: AbsInitTask) = apply {
        task.taskPrefix = "GRAPH[ $graphName ] - TASK[ ${task.mTaskName} ]"
        task.addCallback(mStartEndTaskCallback)
        task.parent = this
        mStartTask = task
    }

    fun waitUntilFinish() {
        mEndTask.taskDispatcher = Dispatcher.SYNC
        AppInitializer.apply {
            addInitTask(initTiming, mEndTask)
        }
    }

    inner class TaskStatusCallback : TaskCallback {
        override fun onStart(task: AbsInitTask) {
            // ignore.
        }

        override fun onRunning(task: AbsInitTask) {
            // ignore.
        }

        override fun onFinished(task: AbsInitTask) {
            if (task is DefaultEndTask) {
                super@InitTaskGraph.afterTaskRun()
            }
        }

        override fun onError(task: AbsInitTask, exception: Exception) {
            super@InitTaskGraph.taskRunningError(exception)
        }
    }
}
