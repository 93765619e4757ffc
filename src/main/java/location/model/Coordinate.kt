/*
 * A latitude and longitude pair read from JSON, where either value may be null.
 */
package location.model

import com.google.gson.annotations.SerializedName

data class Coordinate(
    @SerializedName("lat")
    val lat: Double? = null,
    @SerializedName("lon")
    val lon: Double? = null,
)
