/*
 * Gives a data class holding arrays value-based equality and hashing.
 */
package fps

/**
 * Drop-frame data and tags of one scroll.
 */
data class SingleScrollingDetailItem(
    var dropFrames: LongArray = longArrayOf(),
    var newDropFrames: LongArray = longArrayOf(),
    var tagsInfo: Map<String, List<String>> = mapOf()
) {
    /**
     * A data class's generated equals compares LongArray fields by reference. contentEquals
     * compares their elements, so two items with equal drop values are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SingleScrollingDetailItem

        if (!dropFrames.contentEquals(other.dropFrames)) return false
        if (!newDropFrames.contentEquals(other.newDropFrames)) return false
        if (tagsInfo != other.tagsInfo) return false

        return true
    }

    /**
     * Mirrors equals by using contentHashCode for the arrays with the usual 31 multiplier, so
     * equal items hash alike.
     */
    override fun hashCode(): Int {
        var result = dropFrames.contentHashCode()
        result = 31 * result + newDropFrames.contentHashCode()
        result = 31 * result + tagsInfo.hashCode()
        return result
    }
}
