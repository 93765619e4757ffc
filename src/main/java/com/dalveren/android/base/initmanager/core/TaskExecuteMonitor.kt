/*
 * Records timing data for app start-up init tasks and reports which task chains and main-thread
 * tasks ran long. Each notifyTask* entry point reads its timestamps on the calling thread, then
 * hands the bookkeeping to a coroutine on ThreadPools.dispatcher(). Graph, task, group and
 * idle-task records live in shared maps keyed by task ID. Start must register a record before
 * running and finish calls can find it. When a graph reports its main-thread finish, its records
 * are turned into per-chain logs, printed as JSON and checked against thresholds. After the last
 * expected graph, a notification may be posted and the maps are cleared.
 */
package com.dalveren.android.base.initmanager.core

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.util.Log
import androidx.annotation.AnyThread
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.aop.AopHelper
import com.google.gson.Gson
import com.dalveren.android.base.initmanager.core.model.GraphExecutionInfo
import com.dalveren.android.base.initmanager.core.model.GraphExecutionLog
import com.dalveren.android.base.initmanager.core.model.GroupExecutionInfo
import com.dalveren.android.base.initmanager.core.model.TaskChainExecutionInfo
import com.dalveren.android.base.initmanager.core.model.TaskExecutionInfo
import concurrency.ThreadPools
import initializer.AppInitializer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger2
import app.foreground.ProcessNameUtil
import res.AppIcon
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger

object TaskExecuteMonitor {
    private const val TAG = "InitManager"

    /**
     * Graph ID to that graph's record; the entry is created when the graph starts and its
     * graphExecutionTime is filled in when the graph finishes.
     */
    private val mGraphExecutionInfo = HashMap<Int, GraphExecutionInfo>()
    /**
     * Graph ID to a map of task ID to task record; tasks inside a group are not stored here but in
     * that group's own sub-task map.
     */
    private val mTaskExecutionInfo = HashMap<Int, HashMap<Int, TaskExecutionInfo>>()
    /**
     * Idle tasks are kept apart from any graph and are looked up by task ID alone.
     */
    private val mIdleTaskExecutionInfo = HashMap<Int, TaskExecutionInfo>()

    private val mGson by lazy {
        Gson()
    }

    /**
     * Makes the legend print only with the first graph log of the run.
     */
    private var hasDescPrinted = false
    /**
     * Set once any main-thread task exceeds AppInitializer.taskCostThreshold(); at the end of the
     * run it can trigger the notification even when no graph was slow.
     */
    private var mHasTimeConsumingTasks = false

    /**
     * Read once when the object is first used and stored in every task record, so later code can
     * tell whether a task ran on the main thread by comparing thread IDs.
     */
    private val mCurMainThreadId = Looper.getMainLooper().thread.id
    /**
     * Counts graphs whose logs were processed; it is compared with AppInitializer.graphCount() to
     * detect the end of the run.
     */
    private val mFinishedGraphCount = AtomicInteger(0)

    private val timeConsumingGraphs = arrayListOf<GraphExecutionLog>()

    private val mainThreadTasks = arrayListOf<TaskExecutionInfo>()

    /**
     * Turns one finished graph's records into a GraphExecutionLog, logs it, passes it to the
     * listener and checks its cost. Once the count of processed graphs reaches
     * AppInitializer.graphCount(), it may post the notification and then resets the shared state.
     */
    private fun processExecutionInfo(graphName: String, graphId: Int) {
        val executionLog = GraphExecutionLog().apply {
            this.graphName = graphName
            this.graphExecutionTime = mGraphExecutionInfo[graphId]?.graphExecutionTime ?: 0
            graphMainThreadExecutionTime = mGraphExecutionInfo[graphId]?.graphMainThreadExecutionTime
                ?: 0
        }
        // Build chain info
        val dummyDefaultStart = mTaskExecutionInfo[graphId]?.entries?.filter {
            it.value.taskName == "DefaultStartTask"
        }?.get(0)?.value
        // Chains are built by walking the nextTasks links from the graph's record named
        // "DefaultStartTask", which acts as the root of every chain.
        dummyDefaultStart?.let {
            buildExecutionLog(executionLog, TaskChainExecutionInfo(), it, graphId)
        }

        // The legend explains the abbreviations in the serialized log and is added only the first
        // time.
        val logMsg: String = if (!hasDescPrinted) {
            hasDescPrinted = true
            """
                | 
                |T: Total time cost
                |D: Dispatch time cost
                |S: Init func system time cost
                |C: Init func CPU time cost
                |${mGson.toJson(executionLog)}
                |
                |
                    """.trimMargin()
        } else {
            """
                | 
                |${mGson.toJson(executionLog)}
                |
                |
                    """.trimMargin()
        }
        printLog(logMsg)
        AppInitializer.logListener()?.onGraphLogged(executionLog)
        checkTimeCost(executionLog)
        // Only the graph that brings the count up to AppInitializer.graphCount() ends the run; for
        // example, with 3 graphs the third call posts the notification if needed and then clears.
        if (mFinishedGraphCount.incrementAndGet() == AppInitializer.graphCount()) {
            if (timeConsumingGraphs.isNotEmpty() || mHasTimeConsumingTasks) {
                sendNotification()
            }
            clear()
        }
    }

    /**
     * Depth-first walk that records every path from the given task to a task with no successors.
     * Each path becomes its own TaskChainExecutionInfo. With A (main, 5) leading to B (worker, 10)
     * and C (main, 3), the chains are [A,B] at time 15 with sync 5 and [A,C] at time 8 with sync
     * 8.
     */
    private fun buildExecutionLog(
        executionLog: GraphExecutionLog,
        chainInfo: TaskChainExecutionInfo,
        task: TaskExecutionInfo,
        graphId: Int,
    ) {
        // Only time spent on the main thread counts toward syncTasksTotalTime.
        if (task.threadId == task.mainThreadId) {
            chainInfo.syncTasksTotalTime += task.taskTotalExecutionTime
        }
        chainInfo.chainExecutionTime += task.taskTotalExecutionTime
        chainInfo.chainList.add(task)
        // A task with no successors ends the chain, so the chain gathered so far is added to the
        // log.
        if (task.nextTasks.isNullOrEmpty()) {
            executionLog.taskChains.add(chainInfo)
            return
        }
        val childTasks = task.nextTasks?.map { mTaskExecutionInfo[graphId]?.get(it) }
        childTasks?.forEach { child ->
            val newChainInfo = TaskChainExecutionInfo()
            // Each branch gets its own copy of the totals and the list, so sibling branches do not
            // add their tasks to one shared chain.
            newChainInfo.chainExecutionTime = chainInfo.chainExecutionTime
            newChainInfo.syncTasksTotalTime = chainInfo.syncTasksTotalTime
            newChainInfo.chainList = ArrayList(chainInfo.chainList)
            buildExecutionLog(executionLog, newChainInfo, child!!, graphId)
        }
    }

    /**
     * A graph counts as slow when its wall-clock time exceeds AppInitializer.graphCostThreshold().
     * Its chains are then sorted longest first, and the graph is kept for the notification.
     */
    private fun checkTimeCost(graphLog: GraphExecutionLog) {
        if (graphLog.graphExecutionTime > AppInitializer.graphCostThreshold()) {

            if (graphLog.taskChains.size > 1) {
                graphLog.taskChains.sortWith(compareByDescending { it.chainExecutionTime })
            }
            // Keep the 3 longest chains
            if (graphLog.taskChains.size >= 3) {
                // Only the three chains with the highest chainExecutionTime stay in the reported
                // log.
                graphLog.taskChains = graphLog.taskChains.slice(0..2) as ArrayList<TaskChainExecutionInfo>
            }
            timeConsumingGraphs.add(graphLog)
        }
    }

    /**
     * Empties the graph, task, idle-task and slow-graph stores and resets AppInitializer.
     * mainThreadTasks, the graph counter and the flags are not changed here.
     */
    private fun clear() {
        mGraphExecutionInfo.clear()
        mTaskExecutionInfo.clear()
        mIdleTaskExecutionInfo.clear()
        timeConsumingGraphs.clear()
        AppInitializer.reset()
    }

    /**
     * Logs the failure with its full stack trace through Logger2.error, whether or not
     * AppInitializer is enabled.
     */
    @AnyThread
    internal fun notifyTaskRunningError(task: AbsInitTask, error: Exception) {
        val msg =
            "ERROR: task: ${task.taskPrefix} init failed.error msg: ${error.message}, \n stackTrace: ${Log.getStackTraceString(error)}"
        Logger2.error(TAG) { msg }
    }

    /**
     * Creates the record that later running and finish calls look up. A graph gets a graph record
     * and an empty task map. Every other task gets a TaskExecutionInfo placed by its kind: in the
     * idle map, under its graph, under its parent, or inside its group's sub-task map.
     */
    @AnyThread
    internal fun notifyTaskStart(thisTask: AbsInitTask) {
        printLog("""${thisTask.taskPrefix} Start.""")
        if (!AppInitializer.isEnabled()) {
            return
        }
        // The dispatch timestamp is read before launching, so the wait on the pool does not count
        // toward dispatch time.
        val startTime = SystemClock.uptimeMillis()
        val mainThreadId = mCurMainThreadId
        GlobalScope.launch(ThreadPools.dispatcher()) {
            val graphId = thisTask.taskID
            val taskName = thisTask.mTaskName
            when (thisTask) {
                is InitTaskGraph -> {
                    val graphInfo = GraphExecutionInfo().apply {
                        this.graphName = taskName
                        this.graphStartTimeStamp = startTime
                    }
                    mGraphExecutionInfo[graphId] = graphInfo
                    mTaskExecutionInfo[graphId] = HashMap()
                }
                else -> {
                    val taskPrefix = thisTask.taskPrefix
                    val nextTasks = thisTask.nextTasks
                    // Successor IDs are stored instead of task objects; buildExecutionLog resolves
                    // them in the same graph's map.
                    val nextTaskIds = mutableListOf<Int>()
                    nextTasks.forEach { task ->
                        nextTaskIds.add(task.taskID!!)
                    }

                    val taskInfo = TaskExecutionInfo().apply {
                        this.mainThreadId = mainThreadId
                        this.taskName = taskName
                        this.taskPrefix = taskPrefix
                        this.nextTasks = nextTaskIds
                        this.taskDispatcher = thisTask.taskDispatcher
                        this.taskDispatchStartTimeStamp = startTime
                    }

                    when (thisTask) {
                        is IdleTask -> {
                            // An IdleTask is matched before the InitTask branch, so it lands only
                            // in the idle map.
                            mIdleTaskExecutionInfo[thisTask.taskID!!] = taskInfo
                        }
                        is InitTaskGroup -> {
                            val groupInfo = GroupExecutionInfo().apply {
                                this.mainThreadId = mainThreadId
                                this.taskName = taskName
                                this.taskPrefix = taskPrefix
                                this.nextTasks = nextTaskIds
                                this.taskDispatcher = thisTask.taskDispatcher
                                this.taskDispatchStartTimeStamp = startTime
                            }
                            // A group is stored under its nearest graph ancestor, found by walking
                            // up the parents.
                            getTaskGraphName(thisTask)?.let {
                                mTaskExecutionInfo[it.taskID]?.put(thisTask.taskID!!, groupInfo)
                            }
                        }
                        is DefaultStartTask, is DefaultEndTask -> {
                            // Default start and end tasks are stored under their direct parent's
                            // ID, which is expected to be the graph's ID.
                            mTaskExecutionInfo[thisTask.parent?.taskID]?.put(
                                thisTask.taskID!!,
                                taskInfo
                            )
                        }
                        is InitTask -> {
                            // A task inside a group is added to that group's sub-task map. If the
                            // group's record is not yet present, the task is not recorded.
                            if (thisTask.parent is InitTaskGroup) {
                                getTaskGraphName(thisTask)?.let {
                                    mTaskExecutionInfo[it.taskID]?.get(thisTask.parent!!.taskID)
                                        ?.apply {
                                            this as GroupExecutionInfo
                                            mSubTaskExecutionInfo[thisTask.taskID!!] = taskInfo
                                        }
                                }
                            } else {
                                mTaskExecutionInfo[thisTask.parent?.taskID]?.put(
                                    thisTask.taskID!!,
                                    taskInfo
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks when a task body actually begins. It stores uptime, thread CPU time and thread ID in
     * the record made by notifyTaskStart. Graphs are skipped because they have no task record.
     */
    @AnyThread
    internal fun notifyTaskRunning(task: AbsInitTask) {
        printLog("""${task.taskPrefix} Running.""")
        if (!AppInitializer.isEnabled()) {
            return
        }
        if (task is InitTaskGraph) {
            return
        }
        // These values must be read on the task's own thread; the thread CPU time and ID would be
        // wrong if read inside the coroutine.
        val threadId = Thread.currentThread().id
        val threadTime = SystemClock.currentThreadTimeMillis()
        val systemTime = SystemClock.uptimeMillis()
        GlobalScope.launch(ThreadPools.dispatcher()) {
            // The lookup follows the same placement rules as notifyTaskStart; if no record is
            // found, nothing is updated.
            val taskInfo = when {
                task.parent is InitTaskGroup -> {
                    (mTaskExecutionInfo[getTaskGraphName(task)?.taskID]?.get(
                        (task.parent as InitTaskGroup).taskID
                    ) as GroupExecutionInfo?)?.mSubTaskExecutionInfo?.get(
                        task.taskID
                    )
                }
                task is IdleTask -> {
                    mIdleTaskExecutionInfo[task.taskID]
                }
                else -> {
                    mTaskExecutionInfo[task.parent?.taskID]?.get(task.taskID)
                }
            }
            taskInfo?.let {
                it.taskRunStartSystemTimeStamp = systemTime
                it.taskRunStartThreadTimeStamp = threadTime
                it.threadId = threadId
            }
        }
    }

    /**
     * Sets taskTotalExecutionTime as the change in thread CPU time between running and finish. If
     * no running stamp was stored, 0 is subtracted. The record is then passed on for main-thread
     * tracking.
     */
    @AnyThread
    internal fun notifyTaskFinish(task: AbsInitTask) {
        printLog("""${task.taskPrefix} Finish.""")
        if (!AppInitializer.isEnabled()) {
            return
        }
        val finishTime = SystemClock.uptimeMillis()
        val endThreadTimeStamp = SystemClock.currentThreadTimeMillis()
        GlobalScope.launch(ThreadPools.dispatcher()) {
            val taskInfo = findTaskExecutionInfo(task)
            taskInfo?.let {
                it.taskRunFinishSystemTimeStamp = finishTime
                it.taskRunFinishThreadTimeStamp = endThreadTimeStamp

                // A group's total is its own thread CPU time plus the sum of its sub-tasks'
                // totals; for example, 4 ms for the group with sub-tasks of 6 and 7 gives 17.
                if (it is GroupExecutionInfo) {
                    val endThreadTimeWithoutSub = endThreadTimeStamp - (it.taskRunStartThreadTimeStamp
                        ?: 0)
                    val subExecutionTime = it.mSubTaskExecutionInfo.values.sumOf { task ->
                        task.taskTotalExecutionTime
                    }
                    it.taskTotalExecutionTime = endThreadTimeWithoutSub + subExecutionTime
                } else {
                    it.taskTotalExecutionTime =
                        endThreadTimeStamp - (it.taskRunStartThreadTimeStamp ?: 0)
                }

                recordMainThreadTasks(task, it)
            }
        }
    }

    /**
     * Collects finished tasks that ran on the main thread, skipping the default start and end
     * markers and idle tasks.
     */
    private fun recordMainThreadTasks(task: AbsInitTask, taskInfo: TaskExecutionInfo) {
        if (task is DefaultEndTask || task is DefaultStartTask || task is IdleTask) {
            return
        }

        // The thread ID stored at running time is compared with the main thread ID stored at start
        // time.
        if (taskInfo.threadId == taskInfo.mainThreadId) {
            if (taskInfo.taskTotalExecutionTime > AppInitializer.taskCostThreshold()) {
                mHasTimeConsumingTasks = true
            }
            mainThreadTasks.add(taskInfo)
        }
    }

    /**
     * Sets the graph's wall-clock time from its start stamp and then processes its log. For
     * example, a start of 1200 and an end of 1650 give 450 ms.
     */
    @AnyThread
    internal fun notifyGraphFinishedRunOnMainThread(taskGraph: InitTaskGraph) {
        val name = taskGraph.mTaskName
        val graphId = taskGraph.taskID
        printLog("GRAPH[ $name ] finish executed on main thread.")
        if (!AppInitializer.isEnabled()) {
            return
        }
        val endTime = SystemClock.uptimeMillis()
        GlobalScope.launch(ThreadPools.dispatcher()) {
            mGraphExecutionInfo[graphId]?.apply {
                graphExecutionTime = endTime - graphStartTimeStamp
            }
            processExecutionInfo(name, graphId)
        }
    }

    /**
     * Writes debug output only while AppInitializer is enabled, so the notify methods print
     * nothing when it is disabled.
     */
    internal fun printLog(msg: String) {
        if (AppInitializer.isEnabled()) {
            Logger2.debug(TAG) { msg }
        }
    }

    /**
     * Posts a notification on the "InitManager" channel that opens ChainInfoActivity. The slow
     * graphs, main-thread tasks and process suffix are passed as extras, the first two as JSON.
     */
    private fun sendNotification() {
        val context = AppInitializer.context()
        val processSuffix = ProcessNameUtil.getProcessSuffix(context)
        val intent = Intent(context, ChainInfoActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val chainInfo = Gson().toJson(timeConsumingGraphs)
        val jsonMainThreadTasks = Gson().toJson(mainThreadTasks)
        intent.putExtra("ChainInfo", chainInfo)
        intent.putExtra("MainThreadTasks", jsonMainThreadTasks)
        intent.putExtra("ProcessName", processSuffix)
        try {
            // The process ID is both the PendingIntent request code and the notification ID. Each
            // process therefore has its own notification, and a repeat in the same process
            // replaces it.
            val requestCode = Process.myPid()
            var flag = PendingIntent.FLAG_UPDATE_CURRENT
            // From Android 12 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
            // added there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flag = flag or PendingIntent.FLAG_IMMUTABLE
            }
            val pendingIntent = AopHelper.getActivity(context, requestCode, intent, flag)
            val notificationCompatBuilder = NotificationCompat.Builder(
                context,
                "InitManager"
            ).setSmallIcon(
                AppIcon.ICON
            ).setContentTitle(
                "Init Warning::$processSuffix"
            ).setContentText(
                "Time-consuming task chain found"
            ).setContentIntent(
                pendingIntent
            ).setPriority(NotificationCompat.PRIORITY_DEFAULT)
            NotificationManagerCompat.from(AppInitializer.context())
                .notify(requestCode, notificationCompatBuilder.build())
        } catch (ignone: Throwable) {
            // Notification failures are ignored
        }
    }

    /**
     * Finds the record for a finished task using the same keys under which notifyTaskStart stored
     * it; kinds not listed give null.
     */
    private fun findTaskExecutionInfo(task: AbsInitTask): TaskExecutionInfo? {
        return when {
            task is IdleTask -> mIdleTaskExecutionInfo[task.taskID]
            task is InitTaskGroup -> {
                mTaskExecutionInfo[task.parent?.taskID]?.get(task.taskID)
            }
            task is DefaultStartTask || task is DefaultEndTask -> {
                mTaskExecutionInfo[task.parent?.taskID]?.get(task.taskID)
            }
            task is InitTask -> {
                if (task.parent is InitTaskGroup) {
                    mTaskExecutionInfo[getTaskGraphName(task)?.taskID]?.let {
                        (it[task.parent!!.taskID] as GroupExecutionInfo).mSubTaskExecutionInfo[task.taskID]
                    }
                } else {
                    mTaskExecutionInfo[task.parent?.taskID]?.get(task.taskID)
                }
            }
            else -> null
        }
    }

    /**
     * Touching the lazy property builds the Gson instance on the pool, so the first log does not
     * pay that cost.
     */
    internal fun preInit() {
        GlobalScope.launch(ThreadPools.dispatcher()) {
            // Creates the Gson instance off the calling thread
            mGson
        }
    }

    /**
     * Returns the nearest InitTaskGraph ancestor of the task, not the task itself, or null when no
     * ancestor is a graph.
     */
    private fun getTaskGraphName(task: AbsInitTask): AbsInitTask? {
        var curTask = task
        while (curTask.parent != null) {
            val parent = curTask.parent!!
            if ((parent as? InitTaskGraph) != null) {
                return parent
            }
            curTask = parent
        }
        return null
    }

    /**
     * Both getters return the live lists, not copies.
     */
    internal fun getMainThreadTasks(): ArrayList<TaskExecutionInfo> = mainThreadTasks

    internal fun getTimeConsumingGraphs(): ArrayList<GraphExecutionLog> = timeConsumingGraphs
}
