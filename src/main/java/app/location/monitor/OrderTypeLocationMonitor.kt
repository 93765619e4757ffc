/*
 * Polls the location on a background coroutine, pausing between fetches for a time chosen by the
 * types of the active orders. The interval table is read from the delivery config at construction.
 * Each pass logs, fetches through the base class, works out the next interval, logs it and then
 * suspends. stopLoop cancels the stored job.
 */
package app.location.monitor

import android.location.Location
import appconfig.AppConfigHolder
import com.dalveren.foody.driver.global.config.data.OrderTypeIntervalItem
import delivery.LocationReporter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dispatchers.AppDispatchers
import java.util.concurrent.TimeUnit

class OrderTypeLocationMonitor : BaseLocationMonitor() {
    /**
     * Loaded once, so config changes made after construction are not picked up.
     */
    private val intervals: List<OrderTypeIntervalItem> =
        AppConfigHolder.get().getConfig().getDeliveryConfig().order_type_strategy.intervalList
    private var loopJob: Job? = null

    // Smallest configured interval among the active orders' types, 10 seconds if none matches
    private fun intervalMillis(location: Location?): Long {
        // For example, active orders whose types map to 30 and 15 give 15, which becomes 15000 ms.
        // Orders with no matching type are dropped before the minimum is taken.
        return LocationReporter
            .activeOrders()
            .mapNotNull { order -> intervals.firstOrNull { interval -> interval.orderType == order.orderType() }?.interval }
            .minOrNull()
            ?.let { TimeUnit.SECONDS.toMillis(it) }
            ?: TimeUnit.SECONDS.toMillis(10)
    }

    override fun startLoop() {
        loopJob = GlobalScope.launch(AppDispatchers.background()) {
            // The loop ends only when the job is cancelled, and the delay call is where that
            // cancellation takes effect.
            while (true) {
                logFetchAgain()
                val location = fetchLocation()
                val intervalMillis = intervalMillis(location)
                // The value is converted back to seconds for the log line, so any part of a second
                // is dropped.
                scheduleNextFetch(TimeUnit.MILLISECONDS.toSeconds(intervalMillis))
                delay(intervalMillis)
            }
        }
    }

    override fun stopLoop() {
        // loopJob keeps the cancelled job, and a later startLoop replaces it.
        loopJob?.cancel()
    }

    override fun getTag() = OrderTypeLocationMonitor::class.java.name
}
