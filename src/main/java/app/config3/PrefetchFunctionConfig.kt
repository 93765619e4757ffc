package app.config3

import com.google.gson.annotations.SerializedName as c_2

/**
 * API prefetch section ("pre_fetch"): the start of the prefetch window, how long a prefetched
 * answer stays fresh (ms) and whether prefetch events are tracked.
 */
data class PrefetchFunctionConfig(
    @c_2("window_start")
    val windowStart: Long = 0,
    @c_2("ttl")
    val ttl: Long = 0,
    @c_2("enable_tracking")
    val isTrackingEnabled: Boolean = false,
)
