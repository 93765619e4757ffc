/*
 * Gson-mapped settings with keys threshold, duration and accuracy, defaulting to 1, 10 and 70.
 */
package app.config3

import com.google.gson.annotations.SerializedName

data class WeakGPSMonitorConfig(
    @SerializedName("threshold")
    var threshold: Int = 1,
    @SerializedName("duration")
    var duration: Long = 10,
    @SerializedName("accuracy")
    var accuracy: Long = 70,
)
