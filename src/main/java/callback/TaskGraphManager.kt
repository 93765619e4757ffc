/*
 * Process-wide singleton that builds one task graph through a shared mutable TaskGraphBuilder.
 * Each add, remove, dependency, name and timing call goes to that builder and returns the manager
 * so calls chain. build asks the current builder for the graph, and reset swaps in a new builder,
 * so calls made before reset do not reach the next build.
 */
package callback

import com.dalveren.android.base.initmanager.core.builder.TaskGraphBuilder
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import mm.GlobalInitConfig
import boot.InitConfig

object TaskGraphManager {
    var builder = TaskGraphBuilder()

    fun addTask(taskWrapper: TaskWrapper): TaskGraphManager {
        // getTask on a wrapper that does not override it throws NullPointerException, so only
        // subclasses that supply a task can be added.
        builder.addToRoot(taskWrapper.getTask())
        return this
    }

    fun removeTask(taskWrapper: TaskWrapper): TaskGraphManager {
        builder.removeFromRoot(taskWrapper.getTask())
        return this
    }

    fun addDependency(cur: TaskWrapper, pre: TaskWrapper): TaskGraphManager {
        builder.withDependency(cur.getTask(), pre.getTask())
        return this
    }

    fun build() = builder.build()

    fun reset() = apply {
        builder = TaskGraphBuilder()
    }

    fun setGraphName(graphName: String): TaskGraphManager {
        builder.graphName(graphName)
        return this
    }

    fun setInitTiming(initTiming: InitTiming): TaskGraphManager {
        builder.initTiming(initTiming)
        return this
    }

    /**
     * The lambda runs at once, against the object GlobalInitConfig.config() returns.
     */
    fun configure(func: (InitConfig) -> Unit): TaskGraphManager {
        func.invoke(GlobalInitConfig.config())
        return this
    }
}
