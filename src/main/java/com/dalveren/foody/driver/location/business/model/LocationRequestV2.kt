/*
 * The same upload envelope as LocationRequest but without a driver id or app version. It carries
 * location.model.LocationV2 entries, imported under the alias LocationReport, instead of
 * LocationInfo.
 */
package com.dalveren.foody.driver.location.business.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import location.model.LocationV2 as LocationReport

@Keep
data class LocationRequestV2(
    @SerializedName("user_agent")
    var userAgent: String? = null,
    @SerializedName("locations")
    var locations: List<LocationReport>? = null,
    @SerializedName("app_state")
    val appState: Int? = null,
    @SerializedName("device_info")
    val deviceInfo: String? = null,
)
