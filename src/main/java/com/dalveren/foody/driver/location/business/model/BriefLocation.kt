package com.dalveren.foody.driver.location.business.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * lat/lon or latitude/longitude are both supported.
 */
@Keep
data class BriefLocation(
    @SerializedName(value = "lat", alternate = ["latitude"])
    val lat: Double? = null,
    @SerializedName(value = "lon", alternate = ["longitude"])
    val lon: Double? = null
)
