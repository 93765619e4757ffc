package ccms

import com.google.gson.annotations.SerializedName
import app.lcp.LcpConfig
import config.RemoteConfig

/**
 * The APM SDK's remote settings (CCMS): the percent of reports each monitor sends, by task name
 * (100 when not listed), the memory monitor's timing in ms, what the storage monitor reports, and
 * the settings of the looper, page-loading, network and IO monitors.
 */
data class DriverProfileConfig(
    @SerializedName("sample_rates") val sampleRates: Map<String, Int> = emptyMap(),
    @SerializedName("memory_millis_in_future") val memoryMillisInFuture: Long = 60_000L,
    @SerializedName("memory_count_down_interval") val memoryCountDownInterval: Long = 5_000L,
    @SerializedName("memory_start_delay") val memoryStartDelay: Long = 3_000L,
    @SerializedName("storage") val storage: RemoteConfig.StorageConfig = RemoteConfig.StorageConfig(),
    @SerializedName("lcp") val lcp: LcpConfig.Settings = LcpConfig.Settings(),
    @SerializedName("looper") val looper: RemoteConfig.LooperConfig = RemoteConfig.LooperConfig(),
    @SerializedName("page_loading") val pageLoading: RemoteConfig.PageLoadingConfig = RemoteConfig.PageLoadingConfig(),
    @SerializedName("network") val network: RemoteConfig.NetworkSetting = RemoteConfig.NetworkSetting(),
    @SerializedName("io") val io: RemoteConfig.IoConfig = RemoteConfig.IoConfig(),
    @SerializedName("http_task") val httpTask: RemoteConfig.NetworkTaskStrategy = RemoteConfig.NetworkTaskStrategy(),
    @SerializedName("oktcp_task") val oktcpTask: RemoteConfig.NetworkTaskStrategy = RemoteConfig.NetworkTaskStrategy(100),
) {
    fun sampleRateOf(taskName: String): Int = sampleRates[taskName] ?: 100
}
