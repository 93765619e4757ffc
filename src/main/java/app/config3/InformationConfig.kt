package app.config3

import com.google.gson.annotations.SerializedName

/**
 * Information section ("information"): the page of general information for drivers that the
 * settings screen opens; none while the config gives no URL.
 */
data class InformationConfig(
    @SerializedName("driver_general_message")
    val driverGeneralMessage: String = "",
)
