package app.driver.dto

import com.google.gson.annotations.SerializedName

/** The services a driver delivers for, as the profile's service_type carries them. */
enum class ServiceType {
    @SerializedName("1") FOOD,
    @SerializedName("2") SPX,
    @SerializedName("3") FOOD_AND_SPX,
}
