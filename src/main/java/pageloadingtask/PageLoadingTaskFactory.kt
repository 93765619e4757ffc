/*
 * Builds the page-loading monitor's task from a toggle, a screenshot switch and an optional remote
 * config. When the task runs it hooks the app's activity lifecycle. Each newly created activity
 * gets a PageLoadingDetector, kept in RunningDetectors under the activity's hash code. When that
 * activity is destroyed, its detector is looked up there and finished.
 */
package pageloadingtask

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import app.foreground.AppContextHolder
import app.sampling.Sampler
import app.task.BaseTask
import app.task.Task
import app.task.TaskFactory
import app.task.TaskProperty
import com.dalveren.luban.module.pageloading.data.PageLoadingInfo
import config.RemoteConfig
import java.lang.ref.WeakReference
import page.PageIdResolver
import pageloading.detection.RunningDetectors
import pageloading.detection.PageLoadingDetector

/**
 * Makes the page-loading monitor's task: on when its toggle is; pages are captured when
 * [screenshotOn] and the page passes the capture sample.
 */
class PageLoadingTaskFactory(
    toggleOn: Boolean,
    private val screenshotOn: Boolean,
    config: RemoteConfig.PageLoadingConfig?,
) : TaskFactory {
    /**
     * With no remote config, the task runs on a default PageLoadingConfig.
     */
    override val property = TaskProperty(
        taskName = "PAGE_LOADING",
        taskVersionCode = 1,
        inlineConfig = config ?: RemoteConfig.PageLoadingConfig(),
        toggleOn = toggleOn,
    )

    override fun createTask(): Task = PageLoadingTask(property, screenshotOn)

    /**
     * Starts a detector for each activity created from now on, and ends it when the activity is
     * destroyed; the detector reports the page's load when it stops.
     */
    private class PageLoadingTask(property: TaskProperty, private val screenshotOn: Boolean) : BaseTask(property) {

        // Read through the task property on every use rather than kept in the task.
        private val config: RemoteConfig.PageLoadingConfig
            get() = property.config as RemoteConfig.PageLoadingConfig

        override suspend fun run() {
            // Without an application nothing is hooked, so no page is measured.
            val application = AppContextHolder.app() ?: return
            application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = startDetection(activity)

                override fun onActivityDestroyed(activity: Activity) {
                    // Activities created before run have no detector, so the lookup yields nothing
                    // for them.
                    RunningDetectors.detectors()[activity.hashCode()]?.finishDetection()
                }

                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityResumed(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            })
        }

        private fun startDetection(activity: Activity) {
            // The screenshot sample is drawn only when screenshotOn is true, since && stops at
            // false.
            val info = PageLoadingInfo(
                pageId = PageIdResolver.pageIdOf(activity),
                hashCode = activity.hashCode(),
                techStartTime = SystemClock.uptimeMillis(),
                screenshotIsSampled = screenshotOn && Sampler.sampleByPercent(config.screenshotSampleRate),
                config = config,
            )
            // The posted action runs once the decor view is attached and the main thread reaches
            // it, so techEndTime minus techStartTime spans from create to then. With no window,
            // techEndTime is not set here.
            activity.window?.decorView?.post { info.techEndTime = SystemClock.uptimeMillis() }
            val detector = PageLoadingDetector(WeakReference(activity), info)
            // Stored before the loop starts so onActivityDestroyed can find it; an entry with the
            // same hash is replaced.
            RunningDetectors.detectors()[info.hashCode] = detector
            detector.startDetectionLoop()
        }
    }
}
