package com.dalveren.shopeetracker.bimodel

/** Platform that an event's meta names. */
enum class TrackingPlatform {
    ANDROID
}
