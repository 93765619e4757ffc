/*
 * Gson-mapped set of three integer fields, id, my and th, each of which defaults to 1.
 */
package app.config3

import com.google.gson.annotations.SerializedName

data class CityHierarchyIndex(
    @SerializedName("id")
    val id: Int = 1,
    @SerializedName("my")
    val my: Int = 1,
    @SerializedName("th")
    val th: Int = 1,
)
