package location

import com.google.gson.annotations.SerializedName

/** A place JS asks a map app to show. */
data class MapLocation(
    @SerializedName("latitude")
    val latitude: Double = 0.0,
    @SerializedName("longitude")
    val longitude: Double = 0.0,
    @SerializedName("label")
    val label: String? = null,
)
