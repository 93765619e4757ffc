package app.driver.dto

import com.google.gson.annotations.SerializedName

/**
 * The services a driver delivers for, as the profile's service_type carries them: one flag per
 * service type, 1 when the driver takes it.
 */
data class ServiceType(
    @SerializedName("type_one_flag") val typeOneFlag: Int = 0,
    @SerializedName("type_two_flag") val typeTwoFlag: Int = 0,
    @SerializedName("type_three_flag") val typeThreeFlag: Int = 0,
    @SerializedName("type_four_flag") val typeFourFlag: Int = 0,
    @SerializedName("type_five_flag") val typeFiveFlag: Int = 0,
)
