package app.tracker

import cf.k_2
import df.c_2

/**
 * Defaults to null, so an instance can be built with no arguments.
 */
data class ImpressionData(
    @c_2("viewed_objects")
    val viewedObjects: List<k_2>? = null
)
