package basecontext

import android.app.Activity
import android.content.Context
import callback.NamedPlainTask
import common.ContextWrapperRegistry
import core.SecurityService
import service.ServiceLocator

/**
 * Runs at attachBaseContext: every activity's base context goes through the context wrappers (the
 * language task's locale).
 */
class BaseContextInitTask : NamedPlainTask("BaseContextInitTask") {

    override fun run() {
        ServiceLocator.register(SecurityService.Hook::class.java) {
            object : SecurityService.Hook {
                override fun wrap(base: Context): Context = ContextWrapperRegistry.wrap(base)

                override fun onResume(activity: Activity) = Unit
            }
        }
    }
}
