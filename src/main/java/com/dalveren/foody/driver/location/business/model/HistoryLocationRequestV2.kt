/*
 * Gson request body for a batch of location reports with no driver id or app version, using
 * LocationV2 under the alias LocationReport.
 */
package com.dalveren.foody.driver.location.business.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import location.model.LocationV2 as LocationReport

@Keep
data class HistoryLocationRequestV2(
    @SerializedName("user_agent")
    var userAgent: String? = null,
    @SerializedName("locations")
    var locations: List<LocationReport>? = null,
    @SerializedName("device_info")
    val deviceInfo: String? = null
)
