package app.config3

import com.google.gson.annotations.SerializedName as c_2

/**
 * Defaults are threshold 1, duration 10 and accuracy 70. This class does not fix their units.
 */
data class WeakGPSMonitorConfig(
    @c_2("threshold")
    var threshold: Int = 1,
    @c_2("duration")
    var duration: Long = 10,
    @c_2("accuracy")
    var accuracy: Long = 70,
)
