package app.config3

import com.google.gson.annotations.SerializedName

/**
 * API prefetch section ("pre_fetch"): the start of the prefetch window, how long a prefetched
 * answer stays fresh (ms) and whether prefetch events are tracked.
 */
data class PrefetchFunctionConfig(
    @SerializedName("window_start")
    val windowStart: Long = 0,
    @SerializedName("ttl")
    val ttl: Long = 0,
    @SerializedName("enable_tracking")
    val isTrackingEnabled: Boolean = false,
)
