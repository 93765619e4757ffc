package model

import com.google.gson.annotations.SerializedName

/** One segment of a page capture: ms its colours took to count, its dominant colour's share, how many colours it has, and its size in px. */
data class ColorSegment(
    @SerializedName("cost_time") val costTime: Long,
    @SerializedName("ratio") val ratio: Double,
    @SerializedName("color_number") val colorNumber: Int,
    @SerializedName("width") val width: Int,
    @SerializedName("height") val height: Int,
)
