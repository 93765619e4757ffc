package dto

import com.google.gson.annotations.SerializedName

/** Asks the tier configs of [levels] in the area [areaId]. */
data class AreaLevelRequest(
    @SerializedName("area_id")
    val areaId: String,
    @SerializedName("levels")
    val levels: List<Long>,
)
