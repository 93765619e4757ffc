package app.config3

import com.google.gson.annotations.SerializedName

/** Heat-map settings from the global config; cacheKeyPrecision is the geohash length of heat-map cache keys. */
data class HeatMapConfig(
    @SerializedName("cache_key_precision")
    val cacheKeyPrecision: Int = 6,
)
