package com.dalveren.sdk.modules.app.tracker

/** What the host app does with the tracking events the React Native tracker module hands it. */
interface ShopeeTrackerModule {
    fun logTrackingEvent(event: TrackingEvent?)

    fun logEvent(event: Any?)
}
