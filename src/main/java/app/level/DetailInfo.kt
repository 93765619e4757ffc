/*
 * Gson-mapped level display data: every parameter has a default, so Kotlin generates a no-arg
 * constructor and JSON fields that are missing keep these defaults.
 */
package app.level

import com.google.gson.annotations.SerializedName

data class DetailInfo(
    @SerializedName("divider_line_color")
    val dividerColor: String = "#FFD455",
    @SerializedName("highLightedImageUrl")
    var highLightedImageUrl: String = "",
    @SerializedName("normalImageUrl")
    var normalImageUrl: String = "",
    @SerializedName("levelTitle")
    var levelTitle: String = "",
    @SerializedName("currentTitle")
    var currentTitle: String? = null,
)
