/*
 * Gson request body for a driver's batch of past locations plus device and app details. toString
 * prints only the locations, one line per point, and prints "null" when there are none.
 */
package com.dalveren.foody.driver.location.business.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HistoryLocationRequest(
    @SerializedName("driver_id")
    var driverId: String? = null,
    @SerializedName("user_agent")
    var userAgent: String? = null,
    @SerializedName("locations")
    var locations: List<LocationInfo>? = null,
    @SerializedName("device_info")
    val deviceInfo: String? = null,
    @SerializedName("app_version")
    val appVersion: String? = null
) {
    override fun toString(): String {
        val builder = StringBuilder()
        with(this.locations) {
            this?.forEach {
                builder.append("lat[${it.latitude}]")
                builder.append("long[${it.longitude}]")
                builder.append("provider[${it.provider}]")
                builder.append("time[${it.cTime}]")
                builder.append("\n")
            }
        }
        // Both a null and an empty locations list leave the builder blank.
        if (builder.isBlank()) {
            builder.append("null")
        }
        return builder.toString()
    }
}
