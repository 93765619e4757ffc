/*
 * Provides two daemon single-thread executors, so each runs its tasks one at a time in order:
 * event data work on one, HTTP requests on the other, keeping a slow upload off the data thread.
 */
package com.dalveren.shopeetracker.manager

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/**
 * The tracker's threads: one for event data (logging, batching, timers), one for network requests.
 */
object ExecutorsManager {

    /**
     * The renamed getter avoids clashing with getDataService below; its one thread is what lets
     * EventSendScheduler keep its maps unsynchronized.
     */
    @get:JvmName("dataServiceExecutor")
    val dataService: ScheduledExecutorService =
        Executors.newSingleThreadScheduledExecutor { Thread(it, "tracker-data").apply { isDaemon = true } }

    @get:JvmName("networkServiceExecutor")
    val networkService: ExecutorService =
        Executors.newSingleThreadExecutor { Thread(it, "tracker-network").apply { isDaemon = true } }

    @JvmStatic
    fun getDataService(): ScheduledExecutorService = dataService

    @JvmStatic
    fun getNetworkService(): ExecutorService = networkService
}
