package location.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields default to null, so an empty coordinate is allowed.
 */
data class Coordinate(
    @c_2("lat")
    val lat: Double? = null,
    @c_2("lon")
    val lon: Double? = null,
)
