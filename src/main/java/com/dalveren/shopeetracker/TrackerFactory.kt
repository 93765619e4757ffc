/*
 * Hands out one shared tracker per event kind, each built once when the object loads. User
 * behaviour goes to a TrackerEventSink, performance events are wrapped as JSON and logged as type
 * 3, and APM bytes go to an EventDataUploader.
 */
package com.dalveren.shopeetracker

import app.event.BaseEvent
import app.tracking.events.TrackerEventSink
import com.dalveren.shopeetracker.eventhandler.EventLogger
import com.dalveren.shopeetracker.model.EventDataSource
import com.dalveren.shopeetracker.utils.GsonUtils
import com.google.gson.JsonObject
import event.upload.EventDataUploader

/** The trackers of each kind of event. */
object TrackerFactory {

    /** User behaviour (type 6). */
    class UbtTracker internal constructor() {
        private val sink = TrackerEventSink()

        /**
         * track and logEvent do the same thing.
         */
        fun track(source: EventDataSource) = logEvent(source)

        fun logEvent(source: EventDataSource) = sink.logEvent(source)
    }

    /** Performance events (type 3): the event's kind and its fields. */
    class PerformanceTracker internal constructor() {
        fun track(event: BaseEvent) {
            // The event is dropped when the logger's strategy does not accept type 3, before any
            // JSON is built.
            if (!EventLogger.validateStrategy(3)) return
            val json = JsonObject().apply {
                addProperty("type", event.getType())
                // The timestamp is taken when track runs, in epoch milliseconds, and does not come
                // from the event.
                addProperty("timestamp", System.currentTimeMillis())
                add("payload", GsonUtils.gson.toJsonTree(event))
            }
            EventLogger.logDataByType(3, json.toString())
        }
    }

    /** APMS data (type 5): encoded bytes of the APM SDK's reports. */
    class ApmsTracker internal constructor() {
        private val uploader = EventDataUploader()

        fun track(data: ByteArray) = uploader.onData(data)
    }

    private val ubt = UbtTracker()
    private val performance = PerformanceTracker()
    private val apms = ApmsTracker()

    @JvmStatic
    fun getUbtTracker(): UbtTracker = ubt

    @JvmStatic
    fun getPerformance(): PerformanceTracker = performance

    @JvmStatic
    fun getApmsTracker(): ApmsTracker = apms
}
