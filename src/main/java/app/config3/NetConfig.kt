package app.config3

import com.google.gson.annotations.SerializedName

/**
 * Network monitor section ("network_monitor"): whether request timeouts are counted and reported,
 * after how many requests a bucket is reported, and the sample rate out of 10000.
 */
class NetConfig(
    @SerializedName("enable")
    private val enable: Boolean = false,
    @SerializedName("report_threshold")
    private val threshold: Int = 100,
    @SerializedName("sample_rate")
    private val rate: Int = 0,
) {
    fun isEnabled(): Boolean = enable

    fun reportThreshold(): Int = threshold

    fun sampleRate(): Int = rate
}
