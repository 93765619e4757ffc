package com.dalveren.foody.driver.react.module.tracker

/** Whether a performance event was sent, or why not. */
sealed class PerformanceTrackingResult {
    object Success : PerformanceTrackingResult()

    class Failure(val errorCode: Int, val errorMessage: String) : PerformanceTrackingResult()
}
