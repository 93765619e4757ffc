package app.config3

import com.google.gson.annotations.SerializedName as c_2

/** Tier settings from the global config: the areas whose drivers have tiers (none unless the config lists them). */
data class TierConfig(
    @c_2("tier_area_ids")
    val areaIds: List<Int> = emptyList(),
) {
    fun tierAreaIds(): List<Int> = areaIds
}
