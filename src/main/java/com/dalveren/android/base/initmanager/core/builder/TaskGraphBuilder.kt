/*
 * Builds an InitTaskGraph by hanging tasks off a private start sentinel, linking each dependency
 * from prerequisite to dependent, and on build pointing every sink at one shared end sentinel.
 * Each addToRoot and withDependency call also registers SYNC tasks with the global init config
 * under the timing set at that moment, so initTiming should be called first. In debug mode, adding
 * rejects tasks that already have a parent, and withDependency requires the prerequisite to be
 * reachable from the start. In debug mode, build also runs a loop check before wiring the end node
 * and stamping each task's parent.
 */
package com.dalveren.android.base.initmanager.core.builder

import com.dalveren.android.base.initmanager.core.AbsInitTask
import com.dalveren.android.base.initmanager.core.DefaultEndTask
import com.dalveren.android.base.initmanager.core.DefaultStartTask
import com.dalveren.android.base.initmanager.core.GraphInitException
import com.dalveren.android.base.initmanager.core.GraphLoopException
import com.dalveren.android.base.initmanager.core.InitTaskGraph
import com.dalveren.android.base.initmanager.core.constant.Dispatcher
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import initializer.AppInitializer

class TaskGraphBuilder {
    private var mInitTiming: InitTiming = InitTiming.ATTACH_BASE_CONTEXT
    private var mGraphName: String = ""

    private var mEndTask: DefaultEndTask = DefaultEndTask()
    private var mStartTask: DefaultStartTask = DefaultStartTask()
    /**
     * Task ids already seen by setupEndNode, so a task reached along several paths is renamed only
     * once.
     */
    private val mVisitedNodes: ArrayList<Int> = arrayListOf()

    /**
     * 检查是否已经加入到图中
     */
    private fun checkTaskHasBeenAdded(vararg tasks: AbsInitTask) {
        for (task in tasks) {
            if (task.parent != null) {
                throw GraphInitException(
                    "\nTask ${task.taskPrefix} has already been added to ${task.parent?.taskPrefix}"
                )
            }
        }
    }

    /**
     * DFS 检测是否为单独子图
     */
    private fun checkIsIsolatedNode(node: AbsInitTask, target: AbsInitTask): Boolean {
        // Returns false once the target is reachable from node, while a branch ending at the end
        // sentinel or with no next tasks counts as not reaching it; with start→A, asking for A
        // from start gives false, and for a task never linked gives true.
        if (node == target) {
            return false
        }

        if (node is DefaultEndTask) {
            return true
        }

        var isIsolated = true
        node.nextTasks.forEach {
            isIsolated = isIsolated and checkIsIsolatedNode(it, target)
        }
        return isIsolated
    }

    /**
     * DFS the graph to detect loop
     */
    private fun detectLoop(node: AbsInitTask, visited: MutableSet<AbsInitTask>): Int {
        // Visited holds only the ancestors on the current path, so meeting one of them again means
        // a cycle.
        if (visited.contains(node)) {
            throw GraphLoopException("Loop detected！Related task'id is ${node.taskPrefix}!")
        }
        visited.add(node)

        var maxDeep = 0

        val nextNodes = node.nextTasks
        for (n in nextNodes) {
            // 只处理一个当前节点 child node 的 visited，处理不干扰进行广度遍历
            val newVisited = hashSetOf<AbsInitTask>()
            newVisited.addAll(visited)
            val distance = detectLoop(n, newVisited)

            maxDeep = if (distance >= maxDeep) distance else maxDeep
        }

        // The result is the node count of the longest path from here, e.g. start→A→B gives 3.
        return 1 + maxDeep
    }

    /**
     * DFS 检测图中是否存在环
     */
    private fun dfsGraphToDetectLoop(root: DefaultStartTask) {
        val visited: MutableSet<AbsInitTask> = hashSetOf()
        //detect task loop in root
        if (AppInitializer.initConfig.isDebugMode()) {
            detectLoop(root, visited)
        }
        visited.clear()
    }

    /**
     * 收集同步执行的任务
     */
    private fun pickUpSyncTask(task: AbsInitTask) {
        if (task.taskDispatcher == Dispatcher.SYNC) {
            // Recorded under the timing current at call time, so a later initTiming call does not
            // move it.
            AppInitializer.initConfig.addSyncTask(mInitTiming, task)
        }
    }

    /**
     * 移除同步执行的任务
     */
    private fun removeSyncTask(task: AbsInitTask) {
        if (task.taskDispatcher == Dispatcher.SYNC) {
            AppInitializer.initConfig.removeSyncTask(task)
        }
    }

    private fun setupEndNode(task: AbsInitTask, parent: InitTaskGraph) {
        // Only the first visit of a task id adds the graph's string form as a prefix, and the
        // sentinels keep their names.
        if (task !is DefaultStartTask && task !is DefaultEndTask) {
            if (!mVisitedNodes.contains(task.taskID)) {
                task.taskPrefix = "$parent - ${task.taskPrefix}"
            }
        }
        mVisitedNodes.add(task.taskID)

        task.parent = parent

        // Every task without successors is linked to the end sentinel and recursion stops there,
        // so all chains converge on one end node.
        if (task.nextTaskCount == 0 && task !is DefaultEndTask) {
            task.addNext(mEndTask)
            return
        }

        task.nextTasks.forEach {
            setupEndNode(it, parent)
        }
    }

    /**
     * Add init task to root node
     */
    fun addToRoot(task: AbsInitTask): TaskGraphBuilder {
        if (AppInitializer.initConfig.isDebugMode()) {
            checkTaskHasBeenAdded(task)
        }

        mStartTask.addNext(task)
        pickUpSyncTask(task)

        return this
    }

    /**
     * remove a node from root node
     */
    fun removeFromRoot(task: AbsInitTask): TaskGraphBuilder {
        if (AppInitializer.initConfig.isDebugMode()) {
            checkTaskHasBeenAdded(task)
        }
        // Both edge directions are cleared, and a SYNC task is also unregistered from the config.
        mStartTask.removeNext(task)
        task.removePre(mStartTask)

        removeSyncTask(task)
        return this
    }

    /**
     * Add init task's dependency relationship
     */
    fun withDependency(cur: AbsInitTask, pre: AbsInitTask): TaskGraphBuilder {
        if (AppInitializer.initConfig.isDebugMode()) {
            checkTaskHasBeenAdded(cur, pre)
            // The prerequisite must already be reachable from the start, so a dependency has to be
            // declared after pre was added to root or as the cur of an earlier dependency.
            if (checkIsIsolatedNode(mStartTask, pre)) {
                throw GraphInitException("\nTask ${pre.taskPrefix} can not be traversed from graph, check your task dependencies. ")
            }
        }
        // The edge runs from prerequisite to dependent, and only cur is registered here because
        // pre gets registered when it is itself added.
        pre.addNext(cur)
        pickUpSyncTask(cur)

        return this
    }

    /**
     * set current task graph name
     */
    fun graphName(graphName: String): TaskGraphBuilder {
        mGraphName = graphName
        return this
    }

    fun initTiming(initTiming: InitTiming): TaskGraphBuilder {
        mInitTiming = initTiming
        return this
    }

    fun build(): InitTaskGraph {
        val graph = InitTaskGraph(mGraphName)
        graph.initTiming = mInitTiming

        if (AppInitializer.initConfig.isDebugMode()) {
            dfsGraphToDetectLoop(mStartTask)
        }

        // Sets each task's parent, after which debug-mode add calls reject these tasks.
        setupEndNode(mStartTask, graph)

        graph.setStartTask(mStartTask)
        graph.setEndTask(mEndTask)
        return graph
    }
}
