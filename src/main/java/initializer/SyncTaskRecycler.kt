package initializer

import com.dalveren.android.base.initmanager.core.AbsInitTask
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import java.util.concurrent.LinkedBlockingQueue

/**
 * Hands SYNC tasks, once they are due, to the thread that runs their timing, and releases each one
 * when it has finished or failed; that thread returns once all of its timing's tasks are released.
 */
class SyncTaskRecycler internal constructor() {

    private val dueTasks = LinkedBlockingQueue<AbsInitTask>()

    internal fun post(task: AbsInitTask) {
        dueTasks.put(task)
    }

    fun release(task: AbsInitTask) {
        AppInitializer.initConfig.removeSyncTask(task)
    }

    internal fun runSyncTasks(initTiming: InitTiming) {
        while (AppInitializer.initConfig.hasSyncTask(initTiming)) {
            dueTasks.take().run()
        }
    }
}
