package com.dalveren.foody.driver.im.business.network.bff.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The driver of a buyer-driver conversation.
 */
@Keep
data class DriverInfo(
    @SerializedName("driver_id")
    val driverId: Long = 0,
    @SerializedName("name")
    val name: String? = null,
)
