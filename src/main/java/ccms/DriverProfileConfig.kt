package ccms

import com.google.gson.annotations.SerializedName
import app.lcp.LcpConfig
import config.RemoteConfig

/**
 * The APM SDK's remote settings (CCMS): the percent of reports each monitor sends, by task name
 * (100 when not listed), the memory monitor's timing in ms, and what the storage monitor reports.
 */
data class DriverProfileConfig(
    @SerializedName("sample_rates") val sampleRates: Map<String, Int> = emptyMap(),
    @SerializedName("memory_millis_in_future") val memoryMillisInFuture: Long = 60_000L,
    @SerializedName("memory_count_down_interval") val memoryCountDownInterval: Long = 5_000L,
    @SerializedName("memory_start_delay") val memoryStartDelay: Long = 3_000L,
    @SerializedName("storage") val storage: RemoteConfig.StorageConfig = RemoteConfig.StorageConfig(),
    @SerializedName("lcp") val lcp: LcpConfig.Settings = LcpConfig.Settings()
) {
    fun sampleRateOf(taskName: String): Int = sampleRates[taskName] ?: 100
}
