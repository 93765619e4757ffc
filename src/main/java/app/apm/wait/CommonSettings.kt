package app.apm.wait

import android.content.Context
import app.foreground.AppContextHolder
import com.dalveren.apm.base.utils.ProcessUtil
import kotlinx.coroutines.CompletableDeferred

/**
 * The tracking module's settings: the context it runs in, the tracker that takes events in the main
 * process, and the condition that events wait for before they are handed on.
 */
object CommonSettings {

    val instance: CommonSettings
        get() = this

    @Volatile
    private var context: Context? = null

    private val trackerReady = CompletableDeferred<Unit>()

    /** An event waits until the tracker is set up; outside the main process it goes on at once. */
    interface WaitCondition {
        suspend fun check()
    }

    /**
     * Sets the context. Outside the main process no tracker is set up here: events go to the main
     * process through TrackContentProvider, so they need not wait.
     */
    fun init(context: Context) {
        this.context = context.applicationContext ?: context
        if (!isMainProcess()) trackerReady.complete(Unit)
    }

    fun appContext(): Context = context ?: AppContextHolder.getAppContext()

    fun getContext(): Context = appContext()

    fun isMainProcess(): Boolean = ProcessUtil.isMainProcess(appContext())

    /** The tracker that the main process hands events to. */
    fun getTracker(): EventTracker = EventTracker

    fun onTrackerReady() {
        trackerReady.complete(Unit)
    }

    fun getWaitCondition(): WaitCondition = object : WaitCondition {
        override suspend fun check() {
            trackerReady.await()
        }
    }
}
