/*
 * Provides the shared start, stop and fetch logic for location monitors whose polling loop and tag
 * come from subclasses. startMonitor starts the loop only when LocationRepoSelector reports the
 * tag as enabled, and the started flag turns repeat starts into no-ops. Each pass of a subclass
 * loop calls fetchLocation, which reads a recent cached location, reports an accuracy flag to
 * FailureMonitors and hands any found location to the listener. Log text is held in function
 * objects, so it is built only when they are invoked.
 */
package app.location.monitor

import android.location.Location
import app.datetime.locationToString
import app.eventbus.FailureMonitors
import appconfig.AppConfigHolder
import time.TimeProvider
import location.LocationRepoSelector
import java.util.concurrent.TimeUnit
import logging.Logger2 as Logger
import logging.Logger2 as TraceLogger
import locationcore.LocationListener
import locationcore.LocationSettings

abstract class BaseLocationMonitor : LocationMonitor {
    private var listener: LocationListener? = null
    /**
     * Set to true just before startLoop runs and cleared at the end of stopMonitor.
     */
    private var started = false

    /**
     * Read once, when the monitor is built. When it is null, fetchLocation skips the accuracy
     * report.
     */
    private val accuracyConfig = AppConfigHolder
        .get()
        .getConfig()
        .getWeakGPSMonitorConfig()

    override fun isStarted(): Boolean {
        return started
    }

    override fun setListener(listener: LocationListener?) {
        this.listener = listener
    }

    abstract fun startLoop()

    abstract fun stopLoop()

    abstract fun getTag(): String

    override fun startMonitor(): Boolean {
        // A second start keeps the running loop and still reports success, so each instance runs
        // at most one loop.
        if (started) {
            Logger.warn("location.monitor", AlreadyStartedMessage)
            return true
        }
        // A disabled tag makes startMonitor return false, and the loop never starts.
        if (LocationRepoSelector.isTagEnabled(getTag()).not()) {
            started = false
            Logger.error("location.monitor", StartFailedMessage)
            return false
        }
        Logger.info("location.monitor", StartingMessage)
        // The flag is set before startLoop, so isStarted already returns true while the loop
        // starts.
        started = true
        startLoop()
        return true
    }

    override fun stopMonitor() {
        Logger.info("location.monitor", StoppingMessage)
        // There is no started check here, so stopLoop also runs for a monitor that never started.
        // Both subclasses handle this with null-safe calls.
        stopLoop()
        LocationRepoSelector.start(getTag())
        started = false
    }

    fun fetchLocation(): Location? {
        // Only cached fixes younger than the configured age are accepted. For example, a setting
        // of 30 becomes 30_000_000_000 ns.
        val maxAgeNanos = TimeUnit.SECONDS.toNanos(LocationSettings.maxLocationAgeSeconds())
        val cachedLocation = LocationRepoSelector.getCachedLocation(maxAgeNanos)

        accuracyConfig?.let {
            // The flag is true only when a location exists and its accuracy, truncated to a Long,
            // lies between 0 and the configured accuracy. With a configured 50, an accuracy of
            // 12.7 gives 12, so the flag is true. An accuracy of 60 gives false, and a null
            // location gives false.
            FailureMonitors.reportGpsFailure(
                cachedLocation != null && (
                    (0L <= cachedLocation.accuracy.toLong() && it.accuracy >= cachedLocation.accuracy.toLong())
                    )
            )
        }

        @Suppress("UNNECESSARY_SAFE_CALL")
        cachedLocation?.run {
            Logger.debug("location.monitor", FetchSuccessMessage(this))
            listener?.onLocation(this)
        } ?: run {
            Logger.error("location.monitor", FetchFailedMessage)
        }
        return cachedLocation
    }

    /**
     * This only writes a trace line. The actual waiting is done by the subclass loop.
     */
    fun scheduleNextFetch(delayInSeconds: Long) {
        TraceLogger.log(getTag(), NextFetchLogMessage(delayInSeconds))
    }

    fun logFetchAgain() {
        TraceLogger.log(getTag(), FetchAgainLogMessage())
    }

    /**
     * Like the objects below, this implements () -> String, so the message text is built only when
     * the logger calls invoke.
     */
    private class FetchSuccessMessage(private val location: Location) : () -> String {
        override fun invoke(): String {
            return "fetch location success. location = ${locationToString(location)}"
        }
    }

    private object FetchFailedMessage : () -> String {
        override fun invoke(): String {
            return "fetch location failed."
        }
    }

    private object StoppingMessage : () -> String {
        override fun invoke(): String {
            return "stop location monitor..."
        }
    }

    private object StartingMessage : () -> String {
        override fun invoke(): String {
            return "start location monitor..."
        }
    }

    private object AlreadyStartedMessage : () -> String {
        override fun invoke(): String {
            return "monitor has already been started. no need to start again."
        }
    }

    private object StartFailedMessage : () -> String {
        override fun invoke(): String {
            return "start location monitor failed!"
        }
    }

    /**
     * It is an inner class so it can include the monitor's hashCode, which tells instances apart
     * in the trace log.
     */
    private inner class NextFetchLogMessage(private val delayInSeconds: Long) : () -> String {
        override fun invoke(): String {
            return "[${this@BaseLocationMonitor.hashCode()}]next time to fetch location is $delayInSeconds seconds later. utcTime=${TimeProvider.utcTime()}, systemTime=${System.currentTimeMillis()}."
        }
    }

    private inner class FetchAgainLogMessage : () -> String {
        override fun invoke(): String {
            return "[${this@BaseLocationMonitor.hashCode()}]fetch location again.  utcTime=${TimeProvider.utcTime()}, systemTime=${System.currentTimeMillis()}."
        }
    }
}
