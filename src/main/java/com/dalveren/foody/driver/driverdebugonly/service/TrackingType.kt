package com.dalveren.foody.driver.driverdebugonly.service

/** The kind of a saved tracking record. */
enum class TrackingType(val value: String) {
    USER_BEHAVIOR("user_behavior"),
    PERFORMANCE("performance")
}
