package app.level

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both levels default to 0; infos defaults to null rather than an empty list.
 */
data class LevelInfos(
    @c_2("currentLevel")
    var curLevel: Int = 0,
    @c_2("activeLevel")
    var activeLevel: Int = 0,
    @c_2("data")
    var infos: List<DetailInfo>? = null
) {
    /** Levels listed by a page, kept as the [DetailInfo]s the server sends. */
    constructor(curLevel: Int, activeLevel: Int, levels: Collection<LevelDetailInfo>) :
        this(curLevel, activeLevel, levels.map { it.toDetailInfo() })
}
