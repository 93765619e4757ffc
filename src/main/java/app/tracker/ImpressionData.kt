package app.tracker

import com.google.gson.JsonObject as k_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Defaults to null, so an instance can be built with no arguments.
 */
data class ImpressionData(
    @c_2("viewed_objects")
    val viewedObjects: List<k_2?>? = null
)
