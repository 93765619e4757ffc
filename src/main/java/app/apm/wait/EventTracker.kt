package app.apm.wait

import analytics.event.PageEvent
import analytics.event.TypedEvent
import com.dalveren.foody.driver.tracker.TrackContentProvider
import com.dalveren.shopeetracker.TrackerFactory
import com.dalveren.shopeetracker.model.EventDataSource
import logging.Logger2

/**
 * Where ready events go. In the main process they go to the tracker (TrackerBridge); another
 * process hands them to the main process through TrackContentProvider, whose inserts come back
 * here as report* calls.
 */
object EventTracker {

    private const val TAG = "EventTracker"

    @Volatile
    private var bridge: TrackerBridge? = null

    fun attach(bridge: TrackerBridge) {
        this.bridge = bridge
    }

    fun trackPageEvent(event: PageEvent) {
        if (TrackingSettings.isMainProcess()) reportPageEvent(event) else TrackContentProvider.reportPageEvent(event)
    }

    fun trackTypedEvent(event: TypedEvent) {
        if (TrackingSettings.isMainProcess()) reportTypedEvent(event) else TrackContentProvider.reportTypedEvent(event)
    }

    fun reportPageEvent(event: PageEvent) = withBridge { it.trackUbt(event) }

    fun reportTypedEvent(event: TypedEvent) = withBridge { it.trackPerformance(event) }

    fun reportEventBytes(bytes: ByteArray) = withBridge { it.trackApms(bytes) }

    /** Coming to the foreground is logged as a user-behaviour event. */
    fun setForeground(isForeground: Boolean) = withBridge {
        if (isForeground) TrackerFactory.getUbtTracker().logEvent(EventDataSource(event = "action_app_come_foreground"))
    }

    /** Sends what the tracker has queued now. */
    fun flush() = withBridge { it.scheduleUpload(true) }

    private inline fun withBridge(block: (TrackerBridge) -> Unit) {
        val tracker = bridge
        if (tracker == null) {
            Logger2.warn(TAG, TrackBeforeInitLog)
            return
        }
        try {
            block(tracker)
        } catch (e: Exception) {
            Logger2.error(TAG, ExceptionLog(e))
        }
    }
}
