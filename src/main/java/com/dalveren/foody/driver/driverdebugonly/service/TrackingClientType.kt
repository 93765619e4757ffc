package com.dalveren.foody.driver.driverdebugonly.service

/** Which side of the app a saved tracking record came from. */
enum class TrackingClientType(val value: String) {
    NATIVE("native"),
    RN("rn")
}
