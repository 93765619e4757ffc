package boot

import callback.BasicTask
import callback.IdleTaskWrapper
import callback.PlainTask
import callback.TaskGraphManager
import callback.TaskWrapper
import com.dalveren.android.base.initmanager.core.TaskExecutor
import com.dalveren.android.base.initmanager.core.constant.Dispatcher

/**
 * Adds tasks that run on the thread that runs the timing, one after another in the given order:
 * the first hangs from the graph's root, each next one depends on the one before.
 */
fun InitConfig.addSyncTasks(vararg tasks: PlainTask): InitConfig {
    var previous: PlainTask? = null
    for (task in tasks) {
        task.getTask().taskDispatcher = Dispatcher.SYNC
        val pre = previous
        if (pre == null) {
            TaskGraphManager.addTask(task)
        } else {
            TaskGraphManager.addDependency(task, pre)
        }
        previous = task
    }
    return this
}

/**
 * Adds tasks that start together from the graph's root on the background pool.
 */
fun InitConfig.addAsyncTasks(vararg tasks: BasicTask): InitConfig {
    tasks.forEach { TaskGraphManager.addTask(it) }
    return this
}

/**
 * Runs the given block, which declares dependencies between tasks already added (dependsOn).
 */
fun InitConfig.withDependencies(dependencies: () -> Unit): InitConfig {
    dependencies()
    return this
}

/**
 * Idle tasks stay out of the graph (the monitor keeps them apart from its chains): each is handed
 * to the executor now and runs once the main looper is idle, or after its maxIdleOvertime.
 */
fun InitConfig.addIdleTasks(vararg tasks: IdleTaskWrapper): InitConfig {
    tasks.forEach { TaskExecutor.execute(it.task2) }
    return this
}

/**
 * Makes this task start only after pre has finished.
 */
fun TaskWrapper.dependsOn(pre: TaskWrapper): TaskWrapper {
    TaskGraphManager.addDependency(this, pre)
    return this
}
