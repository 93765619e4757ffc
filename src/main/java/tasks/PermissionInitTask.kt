package tasks

import app.foreground.ForegroundTracker
import app.login.AppScope
import app.startup.tasks.NotificationPermissionHelper
import callback.NamedInitTask
import dispatchers.AppDispatchers
import kotlinx.coroutines.launch

/** Asks once for the notification permission, on the first screen that comes to the front. */
class PermissionInitTask : NamedInitTask("PermissionInitTask") {

    override fun run() {
        AppScope.scope.launch(AppDispatchers.main()) {
            NotificationPermissionHelper.checkPermissionOnce(ForegroundTracker.awaitActivity())
        }
    }
}
