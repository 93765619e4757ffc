package app.config3

import com.google.gson.annotations.SerializedName as c_2

/**
 * The default nests a CityHierarchyIndex with all three values at 1.
 */
data class GeoConfig(
    @c_2("city_hierarchy_index")
    val cityHierarchyIndex: CityHierarchyIndex = CityHierarchyIndex(),
)
