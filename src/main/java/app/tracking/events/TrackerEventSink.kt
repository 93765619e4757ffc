/*
 * Implements EventSink on top of the tracker SDK. logEvent wraps a data source in a
 * UserBehaviorBuilder and logs it only when strategy 6 validates. saveBundle and saveDeviceToken
 * hand their work to the data-service executor, so callers return at once. Bundles go to
 * UtmAttributionTracker, and device tokens are either stored for later when the tracker is not
 * initialized or reported as an event.
 */
package app.tracking.events

import android.os.Bundle
import behavior.UserBehaviorBuilder
import concurrency.LambdaRunnable
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.deviceInfo.DeviceInfoManager
import com.dalveren.shopeetracker.eventhandler.EventLogger
import com.dalveren.shopeetracker.manager.ExecutorsManager
import com.dalveren.shopeetracker.model.EventDataSource
import com.dalveren.shopeetracker.strategy.EventTypeStrategyManager

/**
 * Concrete [EventSink] that delegates to the tracker SDK classes.
 */
class TrackerEventSink : EventSink {

    override fun logEvent(source: EventDataSource) {
        val builder = UserBehaviorBuilder()
        builder.setDataSource(source)
        logUserBehavior(builder)
    }

    fun logUserBehavior(builder: UserBehaviorBuilder) {
        // A failed strategy 6 check drops the event without any signal to the caller.
        if (!EventLogger.validateStrategy(6)) return
        EventLogger.logUserBehaviorBuilder(builder)
    }

    override fun saveBundle(bundle: Bundle) {
        // Forward to UTM attribution tracker asynchronously
        ExecutorsManager.getDataService().execute(LambdaRunnable.wrap(Runnable {
            UtmAttributionTracker.onBundleReceived(bundle)
        }))
    }

    override fun saveDeviceToken(token: String) {
        ExecutorsManager.getDataService().execute(Runnable { sendDeviceToken(token) })
    }

    companion object {
        private fun sendDeviceToken(token: String) {
            if (!ShopeeTracker.isInitialized()) {
                // Before initialization the token is only stored and no event is sent.
                DeviceInfoManager.saveTokenWhenNotInit(token)
                return
            }

            // A false result from checkNewDeviceToken ends the report here.
            if (!DeviceInfoManager.checkNewDeviceToken(token)) return

            // A missing strategy 6 entry is treated the same as a disabled one.
            val strategy = EventTypeStrategyManager.getDic()[6]
            if (strategy == null || !strategy.enable) return

            val extraData = mapOf("device_token" to token)
            val userBehaviorBuilder = UserBehaviorBuilder(
                operation = "action_report_device_token",
                content = "extra_device_info",
                extra = extraData,
                eventId = 57L
            )

            // Logging is synchronous because this already runs on the data-service executor; the
            // token is marked as sent only after logging returns.
            EventLogger.syncLogUserBehaviorBuilder(userBehaviorBuilder)
            DeviceInfoManager.hasSendDeviceToken(token)
        }
    }
}
