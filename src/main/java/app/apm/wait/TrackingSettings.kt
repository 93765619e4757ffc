package app.apm.wait

import android.content.Context
import app.foreground.AppContextHolder
import com.dalveren.apm.base.utils.ProcessUtil
import kotlinx.coroutines.CompletableDeferred
import qj0.ReportSender
import reportdata.ReportData

/**
 * The tracking module's settings: the context it runs in, the tracker that takes events in the main
 * process, the condition that events wait for before they are handed on, and how often the APM's
 * throttled records may go out.
 */
object TrackingSettings {

    val instance: TrackingSettings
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

    /** Sends one APM record that its monitor has already sampled. */
    fun report(data: ReportData) {
        ReportSender.send(data, true, 100)
    }

    /**
     * True when at least [intervalMs] have passed since the last report that passed this check
     * (or none passed before); the time of this one is then kept for the next check.
     */
    @Synchronized
    fun checkReportTimestamp(intervalMs: Long): Boolean {
        val prefs = appContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        val last = prefs.getLong(KEY_LAST_REPORT, 0L)
        if (last > 0L && now - last < intervalMs) return false
        prefs.edit().putLong(KEY_LAST_REPORT, now).apply()
        return true
    }

    private const val PREFS = "luban_common_settings"
    private const val KEY_LAST_REPORT = "last_report_time"
}
