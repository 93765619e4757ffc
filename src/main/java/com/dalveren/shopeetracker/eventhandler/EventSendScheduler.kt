package com.dalveren.shopeetracker.eventhandler

import android.os.SystemClock
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.manager.ExecutorsManager
import com.dalveren.shopeetracker.manager.SessionManager
import com.dalveren.shopeetracker.strategy.EventTypeStrategyManager
import com.dalveren.shopeetracker.utils.GsonUtils
import com.dalveren.shopeetracker.utils.HttpClientHelper
import com.dalveren.shopeetracker.utils.NTPHelper
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import logging.Logger2
import okhttp3.MediaType
import okhttp3.RequestBody
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Sends queued events in batches. A timer ticks every global period (seconds) and sends each type
 * whose own interval has passed; one request per type is in flight at a time, and a batch that
 * fails goes back to its queue to be sent again. APMS events (type 5) go to the APMS URL, the
 * others to the tracking URL. The server's Date header sets the tracker's clock (NTPHelper).
 */
object EventSendScheduler {

    private const val TAG = "EventSendScheduler"

    private var periodSeconds = 30
    private var timer: ScheduledFuture<*>? = null
    private val lastSent = HashMap<Int, Long>()
    private val sending = HashSet<Int>()

    /** A zero or negative period keeps the current one. */
    fun update(period: Int) {
        if (period <= 0 || period == periodSeconds && timer != null) return
        periodSeconds = period
        start()
    }

    @Synchronized
    fun start() {
        timer?.cancel(false)
        timer = ExecutorsManager.dataService.scheduleWithFixedDelay(
            { tick() }, periodSeconds.toLong(), periodSeconds.toLong(), TimeUnit.SECONDS
        )
    }

    /** Sends every queued event now. */
    fun flush() {
        ExecutorsManager.dataService.execute {
            EventTypeStrategyManager.dic.keys.forEach { send(it) }
        }
    }

    private fun tick() {
        val now = SystemClock.elapsedRealtime()
        EventTypeStrategyManager.dic.values.forEach {
            if (now - (lastSent[it.type] ?: 0L) >= it.interval * 1000L) send(it.type)
        }
    }

    /** Runs on the data thread. */
    internal fun send(type: Int) {
        val strategy = EventTypeStrategyManager.dic[type] ?: return
        if (!strategy.shouldUpload || type in sending || !ShopeeTracker.isInitialized()) return
        val batch = EventLogger.take(type, strategy.sendCount.coerceAtLeast(1))
        if (batch.isEmpty()) return
        sending.add(type)
        lastSent[type] = SystemClock.elapsedRealtime()
        ExecutorsManager.networkService.execute {
            val sent = upload(type, batch)
            ExecutorsManager.dataService.execute {
                sending.remove(type)
                if (!sent) {
                    EventLogger.putBack(type, batch)
                } else if (EventLogger.size(type) >= strategy.threshold) {
                    send(type)
                }
            }
        }
    }

    private fun upload(type: Int, batch: List<JsonElement>): Boolean {
        val tracker = ShopeeTracker.getInstance()
        val url = if (type == 5) tracker.apmsTrackingUrl else tracker.trackingUrl
        if (url.isEmpty()) return false
        val body = JsonObject().apply {
            addProperty("type", type)
            add("meta", GsonUtils.gson.toJsonTree(tracker.trackingMeta))
            addProperty("user_id", tracker.configInstance?.userId ?: 0L)
            addProperty("session_id", SessionManager.sessionId)
            add("events", JsonArray().apply { batch.forEach { add(it) } })
        }
        return try {
            HttpClientHelper.api.sendPost(
                url, RequestBody.create(MediaType.parse("application/json"), body.toString())
            ).execute().use { response ->
                response.headers().getDate("Date")?.let { NTPHelper.setServerTime(it.time) }
                response.isSuccessful
            }
        } catch (e: Exception) {
            Logger2.warn(TAG) { "upload of ${batch.size} events of type $type failed: $e" }
            false
        }
    }

    private inline fun <T> retrofit2.Response<*>.use(block: (retrofit2.Response<*>) -> T): T =
        try {
            block(this)
        } finally {
            (body() as? okhttp3.ResponseBody)?.close()
            errorBody()?.close()
        }
}
