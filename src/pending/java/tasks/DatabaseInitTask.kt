package tasks

import callback.NamedPlainTask
import com.dalveren.foody.driver.db.global.GlobalDB
import taskdispatch.TaskDispatcher

/**
 * Builds the global database and starts the condition-task dispatcher on the task table, so the
 * queued requests that a previous run left there are retried.
 */
class DatabaseInitTask : NamedPlainTask("DatabaseInitTask") {

    override fun run() {
        globalDB = GlobalDB.buildDatabase()
        TaskDispatcher.restartDbObserve()
    }

    companion object {
        lateinit var globalDB: GlobalDB
            private set
    }
}
