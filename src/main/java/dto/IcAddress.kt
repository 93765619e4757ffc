package dto

import com.google.gson.annotations.SerializedName

/** The address on the driver's identity card. */
data class IcAddress(
    @SerializedName("address")
    val address: String? = null,
)
