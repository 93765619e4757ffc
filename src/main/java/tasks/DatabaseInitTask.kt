package tasks

import app.login.AppContext
import app.login.listener.LoginLifecycle
import callback.NamedPlainTask
import com.dalveren.foody.driver.db.global.GlobalDB
import taskdispatch.TaskDispatcher

/**
 * Builds the global database and starts the condition-task dispatcher on the signed-in user's task
 * table, again whenever the user changes, so the queued requests a previous run left there are
 * retried.
 */
class DatabaseInitTask : NamedPlainTask("DatabaseInitTask") {

    override fun run() {
        globalDB = GlobalDB.buildDatabase()
        AppContext.LoginStateRegistry.register(object : LoginLifecycle {
            override fun onLoginStarted() = TaskDispatcher.restartDbObserve()

            override fun onLoginCleared() = TaskDispatcher.restartDbObserve()
        }, true)
    }

    companion object {
        lateinit var globalDB: GlobalDB
            private set
    }
}
