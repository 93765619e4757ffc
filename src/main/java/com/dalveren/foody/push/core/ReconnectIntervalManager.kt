/*
 * Supplies the wait before each reconnect attempt, stepping through a configured interval list and
 * adding ±20% jitter. Each getReconnectInterval call advances a shared atomic index, and
 * markReconnectSuccess rewinds it so the next failure starts again from the first entry.
 */
package com.dalveren.foody.push.core

import java.util.concurrent.atomic.AtomicInteger
import logging.Logger2
import kotlin.random.Random

class ReconnectIntervalManager {

    companion object {
        private const val TAG = "Push#ReconnectIntervalManager"

        private const val RECONNECT_INTERVAL: Long = 15 * 1000L
    }

    /**
     * -1 means no attempt yet; incrementAndGet makes the first call read index 0.
     */
    private val currentIntervalIndex: AtomicInteger = AtomicInteger(-1)

    // Only the first non-null assignment takes effect
    var reconnectIntervals: Array<Long>? = null
        set(value) {
            // Once set, later assignments, including null, are ignored and the index is left as it
            // is.
            if (field != null) {
                return
            }
            field = value
            currentIntervalIndex.set(-1)
        }

    fun getReconnectInterval(): Long {
        val interval = when {
            reconnectIntervals.isNullOrEmpty() -> RECONNECT_INTERVAL

            else -> {
                // Example with [1000, 5000, -1]: calls yield about 1000, then 5000, then 15000 for
                // every later call. Indexes past the end reuse the last entry, negative entries
                // become RECONNECT_INTERVAL, and a wrapped negative index also takes the last
                // entry.
                val index = currentIntervalIndex.incrementAndGet()
                if (index >= 0 && index < reconnectIntervals!!.size) {
                    getOrReturnValidInterval(reconnectIntervals!![index])
                } else {
                    getOrReturnValidInterval(reconnectIntervals!!.last())
                }
            }
        }

        return interval.randomized()
            .also {
                Logger2.debug(TAG) { "getReconnectInterval: $it" }
            }
    }

    private fun getOrReturnValidInterval(interval: Long): Long {
        return if (interval < 0L) {
            RECONNECT_INTERVAL
        } else {
            interval
        }
    }

    // Applies a random jitter of up to ±randomizationFactor
    private fun Long.randomized(randomizationFactor: Double = 0.2): Long {
        // The factor lies in [0.8, 1.2), so 15000 becomes anything from 12000 up to just under
        // 18000, truncated to a Long.
        return (this * (1 + Random.nextDouble(-randomizationFactor, randomizationFactor))).toLong()
    }

    fun markReconnectSuccess() {
        currentIntervalIndex.set(-1)
    }
}
