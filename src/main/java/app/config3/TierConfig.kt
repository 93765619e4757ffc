package app.config3

import com.google.gson.annotations.SerializedName

/** Tier settings from the global config: the areas whose drivers have tiers (none unless the config lists them). */
data class TierConfig(
    @SerializedName("tier_area_ids")
    val areaIds: List<Int> = emptyList(),
) {
    fun tierAreaIds(): List<Int> = areaIds
}
