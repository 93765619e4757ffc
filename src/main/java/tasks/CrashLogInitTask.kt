package tasks

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.foreground.AppContextHolder
import callback.NamedInitTask
import logging.CrashInitTask

/**
 * Keeps the crash log's breadcrumb: the page on screen is recorded in the crash metadata, so a
 * crash report says which page it happened on.
 */
class CrashLogInitTask : NamedInitTask("CrashLogInitTask") {

    override fun run() {
        val app = AppContextHolder.app() ?: return
        AppContextHolder.getTopActivity()?.let { record(it) }
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) = record(activity)
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    private fun record(activity: Activity) {
        CrashInitTask.metadata.setCustomKey("page", activity.javaClass.simpleName)
    }
}
