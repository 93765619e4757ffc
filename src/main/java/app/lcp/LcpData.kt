package app.lcp

import com.google.gson.annotations.SerializedName

/** The serialized form of one page's LCP sequence and the settings it was recorded under. */
class LcpData {
    @SerializedName("sequence")
    var sequence: List<LcpMoment> = emptyList()

    @SerializedName("group_interval_ms")
    var groupIntervalMs: Long = 0L

    @SerializedName("enabled")
    var enabled: Boolean = false

    @SerializedName("first_moment_time")
    var firstMomentTime: Long = 0L

    @SerializedName("use_simple_area")
    var useSimpleArea: Boolean = false

    @SerializedName("deduplicate_by_rate")
    var deduplicateByRate: Boolean = false
}
