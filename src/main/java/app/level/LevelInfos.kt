package app.level

import com.google.gson.annotations.SerializedName

/**
 * Both levels default to 0; infos defaults to null rather than an empty list.
 */
data class LevelInfos(
    @SerializedName("currentLevel")
    var curLevel: Int = 0,
    @SerializedName("activeLevel")
    var activeLevel: Int = 0,
    @SerializedName("data")
    var infos: List<DetailInfo>? = null
) {
    /** Levels listed by a page, kept as the [DetailInfo]s the server sends. */
    constructor(curLevel: Int, activeLevel: Int, levels: Collection<LevelDetailInfo>) :
        this(curLevel, activeLevel, levels.map { it.toDetailInfo() })
}
