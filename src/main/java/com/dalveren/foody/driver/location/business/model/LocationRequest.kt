package com.dalveren.foody.driver.location.business.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field defaults to null, so callers may set only what they have.
 */
@Keep
data class LocationRequest(
    @c_2("driver_id")
    var driverId: String? = null,
    @c_2("user_agent")
    var userAgent: String? = null,
    @c_2("locations")
    var locations: List<LocationInfo>? = null,
    @c_2("app_state")
    val appState: Int? = null,
    @c_2("device_info")
    val deviceInfo: String? = null,
    @c_2("app_version")
    val appVersion: String? = null,
)
