package com.dalveren.shopeetracker.eventhandler

import behavior.UserBehaviorBuilder
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.manager.ExecutorsManager
import com.dalveren.shopeetracker.strategy.EventTypeStrategyManager
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import logging.Logger2
import realtime.RealtimeUserBehaviorBuilder

/**
 * Takes events into the queue of their type. A queue that reaches its strategy's threshold, or an
 * event marked burst, is sent at once; the rest wait for EventSendScheduler's timer.
 */
object EventLogger {

    private const val TAG = "EventLogger"

    private val queues = HashMap<Int, ArrayDeque<JsonElement>>()

    /** True when the tracker is set up, enabled, and takes events of [type]. */
    @JvmStatic
    fun validateStrategy(type: Int): Boolean =
        ShopeeTracker.isInitialized() && ShopeeTracker.getInstance().enabled &&
            EventTypeStrategyManager.dic[type]?.enable == true

    fun logUserBehaviorBuilder(builder: UserBehaviorBuilder) {
        ExecutorsManager.dataService.execute { syncLogUserBehaviorBuilder(builder) }
    }

    fun logRealtimeUserBehaviorBuilder(builder: RealtimeUserBehaviorBuilder) {
        ExecutorsManager.dataService.execute { syncLogUserBehaviorBuilder(builder) }
    }

    /** Builds the event here, on the caller's thread; a blocked event is dropped. */
    fun syncLogUserBehaviorBuilder(builder: UserBehaviorBuilder) {
        if (!validateStrategy(builder.eventType)) return
        val event = builder.build() ?: return
        add(builder.eventType, event, builder.isBurst())
    }

    /** Queues [data] (text, or JSON text) as an event of [type]; false when the type is off. */
    fun syncLogDataByType(type: Int, data: String): Boolean {
        if (!validateStrategy(type)) return false
        val element = try {
            JsonParser.parseString(data).takeIf { it.isJsonObject || it.isJsonArray }
        } catch (e: Exception) {
            null
        } ?: JsonPrimitive(data)
        return add(type, element, false)
    }

    fun logDataByType(type: Int, data: String) {
        ExecutorsManager.dataService.execute { syncLogDataByType(type, data) }
    }

    private fun add(type: Int, event: JsonElement, urgent: Boolean): Boolean {
        val strategy = EventTypeStrategyManager.dic[type] ?: return false
        if (event.toString().length > strategy.singleMaxDataSize) {
            Logger2.warn(TAG) { "drop event of type $type: longer than ${strategy.singleMaxDataSize}" }
            return false
        }
        val size = synchronized(queues) {
            val queue = queues.getOrPut(type) { ArrayDeque() }
            queue.addLast(event)
            while (queue.size > strategy.maxDataSize) queue.removeFirst()
            queue.size
        }
        if (urgent || size >= strategy.threshold) {
            ExecutorsManager.dataService.execute { EventSendScheduler.send(type) }
        }
        return true
    }

    internal fun size(type: Int): Int = synchronized(queues) { queues[type]?.size ?: 0 }

    /** Removes and returns up to [max] of the oldest events of [type]. */
    internal fun take(type: Int, max: Int): List<JsonElement> = synchronized(queues) {
        val queue = queues[type] ?: return emptyList()
        val batch = ArrayList<JsonElement>()
        while (batch.size < max && queue.isNotEmpty()) batch.add(queue.removeFirst())
        batch
    }

    /** Puts a batch that could not be sent back in front of the queue, to be sent again. */
    internal fun putBack(type: Int, batch: List<JsonElement>) {
        val strategy = EventTypeStrategyManager.dic[type] ?: return
        synchronized(queues) {
            val queue = queues.getOrPut(type) { ArrayDeque() }
            batch.asReversed().forEach { queue.addFirst(it) }
            while (queue.size > strategy.maxDataSize) queue.removeFirst()
        }
    }
}
