package app.level

import com.google.gson.annotations.SerializedName as c_2

/**
 * All fields have defaults, so the class can be built with no arguments; only currentTitle may be
 * null.
 */
data class DetailInfo(
    @c_2("divider_line_color")
    val dividerColor: String = "#FFD455",
    @c_2("highLightedImageUrl")
    var highLightedImageUrl: String = "",
    @c_2("normalImageUrl")
    var normalImageUrl: String = "",
    @c_2("levelTitle")
    var levelTitle: String = "",
    @c_2("currentTitle")
    var currentTitle: String? = null,
)
