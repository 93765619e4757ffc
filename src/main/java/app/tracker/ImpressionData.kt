/*
 * Carries Gson-mapped "viewed_objects" JSON entries; the list and its items may be null.
 */
package app.tracker

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class ImpressionData(
    @SerializedName("viewed_objects")
    val viewedObjects: List<JsonObject?>? = null
)
