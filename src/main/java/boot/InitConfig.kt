package boot

import com.dalveren.android.base.initmanager.core.AbsInitTask
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import initializer.GraphLogListener

/**
 * Settings of the init manager, and the SYNC tasks of each timing: the thread that runs a timing
 * waits until every SYNC task registered for it has been released.
 */
class InitConfig {

    /**
     * Debug mode turns on the graph checks (loops, tasks added twice) and the execution monitor.
     */
    var debugMode: Boolean = false

    var logListener: GraphLogListener? = null

    private val syncTasks = HashMap<InitTiming, MutableSet<AbsInitTask>>()

    fun isDebugMode(): Boolean = debugMode

    @Synchronized
    fun addSyncTask(initTiming: InitTiming, task: AbsInitTask) {
        syncTasks.getOrPut(initTiming) { LinkedHashSet() }.add(task)
    }

    @Synchronized
    fun removeSyncTask(task: AbsInitTask) {
        syncTasks.values.forEach { it.remove(task) }
    }

    @Synchronized
    fun hasSyncTask(initTiming: InitTiming): Boolean = syncTasks[initTiming]?.isNotEmpty() == true
}
