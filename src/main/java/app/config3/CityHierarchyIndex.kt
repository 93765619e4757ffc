package app.config3

import com.google.gson.annotations.SerializedName as c_2

/**
 * id, my and th each default to 1 when omitted.
 */
data class CityHierarchyIndex(
    @c_2("id")
    val id: Int = 1,
    @c_2("my")
    val my: Int = 1,
    @c_2("th")
    val th: Int = 1,
)
