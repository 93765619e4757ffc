package com.dalveren.foody.driver.react.module

import app.startup.tasks.V3TrackerModule
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.react.module.BaseReactModule
import com.dalveren.sdk.modules.app.tracker.ShopeeTrackerModule
import com.dalveren.sdk.modules.app.tracker.TrackingEvent
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import json.JsonUtils

/** The module JS reaches for tracking: its events go to the tracker through [V3TrackerModule]. */
class TrackerModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    private val tracker: ShopeeTrackerModule = V3TrackerModule()

    /** [params] is a TrackingEvent's JSON. */
    @ReactMethod
    fun logTrackingEvent(params: String?) {
        tracker.logTrackingEvent(JsonUtils.fromJson(Gsons.gson, params, TrackingEvent::class.java))
    }
}
