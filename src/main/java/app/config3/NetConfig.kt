package app.config3

import com.google.gson.annotations.SerializedName as c_2

/**
 * Network monitor section ("network_monitor"): whether request timeouts are counted and reported,
 * after how many requests a bucket is reported, and the sample rate out of 10000.
 */
class NetConfig(
    @c_2("enable")
    private val enable: Boolean = false,
    @c_2("report_threshold")
    private val threshold: Int = 100,
    @c_2("sample_rate")
    private val rate: Int = 0,
) {
    fun isEnabled(): Boolean = enable

    fun reportThreshold(): Int = threshold

    fun sampleRate(): Int = rate
}
