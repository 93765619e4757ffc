package dto

import com.google.gson.annotations.SerializedName

/** The tier configs the server found for an [AreaLevelRequest]. */
data class TierLevelData(
    @SerializedName("levels")
    val levels: List<TierLevelInfo> = emptyList(),
)

/** One tier level of an area: its number and name. */
data class TierLevelInfo(
    @SerializedName("level")
    val level: Long = 0,
    @SerializedName("name")
    val name: String? = null,
)

/** Whether the tier entrance shows in an area. */
data class TierStatus(
    @SerializedName("show_tier")
    val showTier: Boolean = false,
)
