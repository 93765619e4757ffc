package locationcore

/**
 * What a caller asks of the location repository: a fix no older than [maxAgeNanos], for [tag].
 */
data class LocationRequest2(
    val tag: String,
    val maxAgeNanos: Long? = null,
)
