/*
 * Holds tasks until the device has a network. take() first records each executor in
 * RunningExecutors, and on its first call registers this object with ListenerRegistry. It then
 * either runs the task at once or queues it, and onChanged runs the queued tasks later.
 */
package conditionvalue

import com.dalveren.apm.netquality.utils.NetworkUtils
import conditiontask.executor.TaskExecutor
import connectivity.ConnectivityListener
import connectivity.ListenerRegistry
import java.util.concurrent.ConcurrentLinkedQueue
import taskdispatch.RunningExecutors

/**
 * Runs tasks while the device has a network. Tasks handed over while it has none wait, in order,
 * and run when the network comes back.
 */
class NetworkConditionValue : ConditionValue(), ConnectivityListener {

    private val waiting = ConcurrentLinkedQueue<TaskExecutor>()

    @Volatile
    private var listening = false

    override suspend fun dispatch(executor: TaskExecutor) = take(executor)

    override fun retry(executor: TaskExecutor) = take(executor)

    private fun take(executor: TaskExecutor) {
        RunningExecutors.put(executor)
        if (!listening) {
            listening = true
            ListenerRegistry.register(this)
        }
        if (hasNetwork()) executor.execute() else {
            waiting.add(executor)
            // Checks again after queueing: if the network came up between the first check and add,
            // that change event may already have passed, so the queue is emptied now.
            if (hasNetwork()) onChanged(true)
        }
    }

    private fun hasNetwork(): Boolean = NetworkUtils.getNetworkInfo()?.isConnected == true

    override fun onChanged(hasNetwork: Boolean) {
        // A disconnect leaves queued tasks waiting; once there is a network, they run in the order
        // they were added.
        if (!hasNetwork) return
        while (true) {
            val executor = waiting.poll() ?: break
            executor.execute()
        }
    }
}
