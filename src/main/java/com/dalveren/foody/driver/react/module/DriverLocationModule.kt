/*
 * Hands a location sent by React Native scripts, as JSON, to LocationHelper's map openers. Both
 * methods parse params into MapLocation and fall back to a default MapLocation when parsing gives
 * null. They pass the latitude and longitude inside MapLauncher.launch, and openMaps also passes
 * the label.
 */
package com.dalveren.foody.driver.react.module

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import datetime.MapLauncher
import json.JsonUtils
import location.MapLocation
import navigation.LocationHelper

@XReactModule("DriverLocation")
public class DriverLocationModule(reactContext: ReactApplicationContext) :
    BaseReactModule(reactContext) {

    @ReactMethod
    fun openGoogleMap(params: String) {
        // A null parse result becomes a default MapLocation, so LocationHelper is still called,
        // using that object's default coordinates.
        val mapLocation = JsonUtils.fromJson(
            Gsons.getInstance().gson,
            params,
            MapLocation::class.java
        ) ?: MapLocation()
        // The opener runs inside the block given to MapLauncher.launch, not directly in the bridge
        // call.
        MapLauncher.launch {
            LocationHelper.openGoogleMap(
                mapLocation.latitude,
                mapLocation.longitude
            )
        }
    }

    @ReactMethod
    fun openMaps(params: String) {
        // This uses the same parsing and fallback as openGoogleMap, but the label is passed along
        // as well.
        val mapLocation = JsonUtils.fromJson(
            Gsons.getInstance().gson,
            params,
            MapLocation::class.java
        ) ?: MapLocation()
        MapLauncher.launch {
            LocationHelper.openMaps(
                mapLocation.latitude,
                mapLocation.longitude,
                mapLocation.label
            )
        }
    }
}
