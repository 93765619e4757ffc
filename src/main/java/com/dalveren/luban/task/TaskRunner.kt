package com.dalveren.luban.task

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.os.Bundle
import app.foreground.ForegroundTracker
import app.task.Task
import app.task.TaskFactory
import app.network.NetworkListener
import app.network.NetworkMonitor
import com.dalveren.luban.base.logger.LLog
import dispatchers.AppDispatchers
import if0.ConfigurationListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import mf0.AppState
import mf0.AppStateListener
import task.TaskManager
import tf0.ActivityLifecycleListener

/**
 * Runs APM tasks: a task whose toggle is on is prepared and run on a background scope, and run
 * again after its interval while it asks to repeat. A task that listens to the app's lifecycle
 * (activities, foreground and background, memory trims) is registered for it before it runs.
 */
object TaskRunner {

    private const val TAG = "TaskRunner"

    private val scope = CoroutineScope(SupervisorJob() + AppDispatchers.background)

    /** Returns the task started, or null when its toggle is off. */
    fun start(application: Application, factory: TaskFactory): Task? {
        if (!factory.property.toggleOn) {
            LLog.info(TAG, "${factory.property.taskName} is off")
            return null
        }
        val task = factory.createTask()
        TaskManager.markRunning(factory.property.taskName)
        register(application, task)
        scope.launch {
            try {
                task.beforeRun()
                scheduler.TaskRunner.execute(task)
            } catch (e: Exception) {
                LLog.error(TAG, e, "${task.property.taskName} failed")
            }
        }
        return task
    }

    private fun register(application: Application, task: Task) {
        if (task is ActivityLifecycleListener) {
            application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityStopped(activity: Activity) = task.onActivityStopped(activity)
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityResumed(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            })
        }
        if (task is AppStateListener) AppState.addListener(task)
        if (task is NetworkListener) NetworkMonitor.addListener(task)
        if (task is ConfigurationListener) {
            application.registerComponentCallbacks(object : ComponentCallbacks2 {
                override fun onTrimMemory(level: Int) = task.onTrimMemory(level)
                override fun onConfigurationChanged(newConfig: Configuration) {}
                @Deprecated("Deprecated in Java")
                override fun onLowMemory() {}
            })
        }
    }
}
