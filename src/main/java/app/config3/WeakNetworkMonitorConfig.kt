package app.config3

import com.google.gson.annotations.SerializedName as c_2

/**
 * Defaults are threshold 1 and duration 10. This class does not fix their units.
 */
data class WeakNetworkMonitorConfig(
    @c_2("threshold")
    var threshold: Int = 1,
    @c_2("duration")
    var duration: Long = 10,
)
