package app.foreground

import android.app.Activity
import android.app.Application
import app.lifecycle2.ActivityLifecycleAdapter
import kotlinx.coroutines.CompletableDeferred
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Follows the app's activities: whether one is started (foreground), which one was resumed last,
 * and tells listeners when the app goes to the foreground or the background.
 */
object ForegroundTracker {

    interface ForegroundListener {
        fun onForeground()
        fun onBackground()
    }

    private var startedActivities = 0
    private var topActivityRef: WeakReference<Activity>? = null
    private val listeners = CopyOnWriteArrayList<ForegroundListener>()
    private val waiters = mutableListOf<CompletableDeferred<Activity>>()

    @JvmStatic
    val instance: ForegroundTracker get() = this

    /** Registered once per Application, by [AppContextHolder.init]. */
    fun init(app: Application) {
        startedActivities = 0
        topActivityRef = null
        app.registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
            override fun onActivityStarted(activity: Activity) {
                if (startedActivities++ == 0) listeners.forEach { it.onForeground() }
            }

            override fun onActivityResumed(activity: Activity) {
                topActivityRef = WeakReference(activity)
                val ready = synchronized(waiters) { waiters.toList().also { waiters.clear() } }
                ready.forEach { it.complete(activity) }
            }

            override fun onActivityPaused(activity: Activity) = Unit

            override fun onActivityStopped(activity: Activity) {
                if (startedActivities > 0 && --startedActivities == 0) listeners.forEach { it.onBackground() }
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (topActivityRef?.get() === activity) topActivityRef = null
            }
        })
    }

    /** True while at least one activity of the app is started. */
    val isForeground: Boolean
        @JvmName("isAppForeground") get() = startedActivities > 0

    @JvmStatic
    fun isForeground(): Boolean = isForeground

    /** The activity resumed last, while it is not destroyed. */
    val topActivity: Activity?
        @JvmName("topActivityOrNull") get() = topActivityRef?.get()

    @JvmStatic
    fun getTopActivity(): Activity? = topActivity

    /** The foreground activity, waiting for one to be resumed if there is none now. */
    suspend fun awaitActivity(): Activity {
        val waiter = synchronized(waiters) {
            topActivityRef?.get()?.takeIf { isForeground && !it.isFinishing }?.let { return it }
            CompletableDeferred<Activity>().also { waiters.add(it) }
        }
        return waiter.await()
    }

    @JvmStatic
    fun registerListener(listener: ForegroundListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    @JvmStatic
    fun unregisterListener(listener: ForegroundListener) {
        listeners.remove(listener)
    }
}
