/*
 * Fetches the location on a single-thread scheduled executor at a fixed rate of config.interval
 * seconds, with the first fetch right away. Each run logs, fetches through the base class and logs
 * the next delay.
 */
package app.location.monitor

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class TimeLocationMonitor(private val config: Config) : BaseLocationMonitor() {
    private val intervalSeconds: Long = config.interval
    private var executor: ScheduledExecutorService? = null

    override fun startLoop() {
        executor = Executors.newScheduledThreadPool(1).apply {
            // With an interval of 5, runs start at 0, 5, 10 seconds and so on. The single thread
            // means a slow fetch delays the next run rather than overlapping it.
            scheduleAtFixedRate(::fetchAndSchedule, 0, intervalSeconds, TimeUnit.SECONDS)
        }
    }

    override fun stopLoop() {
        // shutdownNow interrupts a fetch that is in progress. Clearing the field makes a later
        // startLoop build a fresh executor.
        runCatching {
            executor?.shutdownNow()
        }
        executor = null
    }

    override fun getTag(): String {
        return "TimeStrategyLocationMonitor"
    }

    private fun fetchAndSchedule() {
        logFetchAgain()
        fetchLocation()
        scheduleNextFetch(intervalSeconds)
    }

    data class Config(
        val interval: Long = 5,
    )

    companion object {
        /** The [Config] of a fetch every [interval] seconds. */
        fun Config2(interval: Long) = Config(interval)
    }
}
