/*
 * Wraps a batch of LocationInfo fixes in one Gson request body, together with the driver id, user
 * agent, app state, device info and app version; @Keep keeps the field names intact for
 * reflection.
 */
package com.dalveren.foody.driver.location.business.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LocationRequest(
    @SerializedName("driver_id")
    var driverId: String? = null,
    @SerializedName("user_agent")
    var userAgent: String? = null,
    @SerializedName("locations")
    var locations: List<LocationInfo>? = null,
    @SerializedName("app_state")
    val appState: Int? = null,
    @SerializedName("device_info")
    val deviceInfo: String? = null,
    @SerializedName("app_version")
    val appVersion: String? = null,
)
