/*
 * Gson-mapped settings with keys threshold and duration, defaulting to 1 and 10.
 */
package app.config3

import com.google.gson.annotations.SerializedName

data class WeakNetworkMonitorConfig(
    @SerializedName("threshold")
    var threshold: Int = 1,
    @SerializedName("duration")
    var duration: Long = 10,
)
