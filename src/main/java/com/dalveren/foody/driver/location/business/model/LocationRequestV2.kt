package com.dalveren.foody.driver.location.business.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c_2
import location.model.LocationV2 as LocationReport

/**
 * Unlike LocationRequest, this carries no driver_id or app_version and holds LocationReport items.
 */
@Keep
data class LocationRequestV2(
    @c_2("user_agent")
    var userAgent: String? = null,
    @c_2("locations")
    var locations: List<LocationReport>? = null,
    @c_2("app_state")
    val appState: Int? = null,
    @c_2("device_info")
    val deviceInfo: String? = null,
)
