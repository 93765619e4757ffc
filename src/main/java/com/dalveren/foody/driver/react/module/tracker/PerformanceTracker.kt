package com.dalveren.foody.driver.react.module.tracker

import com.dalveren.shopeetracker.TrackerFactory
import kotlin.random.Random

/** Sends performance events, each at the sample rate its sender gives (out of 10000). */
object PerformanceTracker {
    const val SAMPLE_BASE = 10000
    const val NOT_SAMPLED = 2

    /** A tracking switch of 1 turns tracking on. */
    fun isTrackingEnabled(trackingSwitch: Int): Boolean = trackingSwitch == 1

    /** True for about [sampleRate] calls in [base]. */
    fun isSampled(sampleRate: Int, base: Int): Boolean = Random.nextInt(base) < sampleRate

    @JvmStatic
    fun track(data: AppPerfMonData, sampleRate: Int): PerformanceTrackingResult {
        if (!isSampled(sampleRate, SAMPLE_BASE)) {
            return PerformanceTrackingResult.Failure(NOT_SAMPLED, "not sampled")
        }
        TrackerFactory.getPerformance().track(data)
        return PerformanceTrackingResult.Success
    }
}
