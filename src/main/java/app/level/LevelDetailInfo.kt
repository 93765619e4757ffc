package app.level

/**
 * One tier level as a page lists it: its icons, its title, the label of the driver's current level
 * (empty on the others) and the colour of the line under it. [LevelInfos] keeps it as a [DetailInfo].
 */
class LevelDetailInfo(
    val highLightedImageUrl: String,
    val normalImageUrl: String,
    val levelTitle: String,
    val currentTitle: String?,
    val dividerColor: String,
) {
    /**
     * Each bit of [defaults] that is set, from 1 for the first argument on, lets that argument take
     * its default instead; only the divider colour (16) has one. [marker] is not read.
     */
    constructor(
        highLightedImageUrl: String,
        normalImageUrl: String,
        levelTitle: String,
        currentTitle: String?,
        dividerColor: String?,
        defaults: Int,
        @Suppress("UNUSED_PARAMETER") marker: Any?,
    ) : this(
        highLightedImageUrl,
        normalImageUrl,
        levelTitle,
        currentTitle,
        if (defaults and 16 != 0 || dividerColor == null) DetailInfo().dividerColor else dividerColor,
    )

    fun toDetailInfo(): DetailInfo =
        DetailInfo(dividerColor, highLightedImageUrl, normalImageUrl, levelTitle, currentTitle)
}
