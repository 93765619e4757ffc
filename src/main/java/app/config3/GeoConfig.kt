/*
 * Gson-mapped geo settings that wrap a CityHierarchyIndex, which defaults to one built from its
 * own defaults.
 */
package app.config3

import com.google.gson.annotations.SerializedName

data class GeoConfig(
    @SerializedName("city_hierarchy_index")
    val cityHierarchyIndex: CityHierarchyIndex = CityHierarchyIndex(),
)
