package config

import android.util.Pair
import app.config2.GlobalConfig
import app.config.SampledMonitorConfig
import app.netclient.SslPinning
import ccms.DriverProfileConfig
import com.dalveren.luban.LuBanMulSDK
import com.google.gson.annotations.SerializedName

/**
 * The APM's remote settings: certificate pinning, and the sections of the SDK's remote settings
 * (the app config's luban_apms_ccms) that the storage monitor runs by, read afresh on each use, and
 * the settings of the IO, crash and page-loading monitors.
 */
object RemoteConfig {

    fun get(): RemoteConfig = this

    val instance: RemoteConfig get() = this

    /** Pinning is on in live, and in test environments only while the debug switch turns it on. */
    val isEnabled: Boolean
        get() = GlobalConfig.env == "live" || GlobalConfig.isCertPinnerForTestEnv

    /** Host and pin pairs that the clients pin. */
    fun pins(): List<Pair<String, String>>? = SslPinning.getPins()

    val provider: StorageProvider = StorageProvider()

    private fun ccms(): DriverProfileConfig = LuBanMulSDK.config?.ccms?.invoke() ?: DriverProfileConfig()

    /** Whether the remote settings let the looper monitor's task run. */
    fun taskEnabled(): Boolean = ccms().looper.taskEnabled

    fun looperConfig(): LooperConfig = ccms().looper

    fun getPageLoadingConfig(): PageLoadingConfig? = ccms().pageLoading

    fun networkSetting(): NetworkSetting? = ccms().network

    fun ioConfig(): IoConfig = ccms().io

    /** How the HTTP records task (OkHttp calls) samples its reports. */
    fun configTaskStrategy(): NetworkTaskStrategy = ccms().httpTask

    /** How the OKTCP records task (the long connection's requests) samples its reports. */
    fun reportTaskStrategy(): NetworkTaskStrategy = ccms().oktcpTask

    /** The storage monitor's settings now in force. */
    class StorageProvider internal constructor() {
        fun config(): StorageConfig = (LuBanMulSDK.config?.ccms?.invoke() ?: DriverProfileConfig()).storage
    }

    /**
     * Which parts of the app's storage are reported. Items of type 0 lie under the internal data
     * directory, of type 1 under the external one, at relativePath; folders are reported with the
     * page ids that wrote into them.
     */
    data class StorageConfig(
        @SerializedName("collect_all") val collectAll: Boolean = false,
        @SerializedName("monitor_items") val monitorItems: List<MonitorItem> = emptyList(),
        @SerializedName("blacklist") val blacklist: List<MonitorItem> = emptyList(),
        @SerializedName("folders") val folders: List<MonitorItem> = emptyList(),
        /** Only files larger than this many bytes are listed. */
        @SerializedName("size_threshold") val sizeThreshold: Long = 0L,
        /** Milliseconds between two reports. */
        @SerializedName("report_interval") val reportInterval: Long = 24 * 60 * 60 * 1000L,
        /** Most items sent in one report. */
        @SerializedName("report_limit") val reportLimit: Int = 100,
    ) {
        /** Set for a run that the app asked for, outside the schedule. */
        @Transient
        var forceCollect: Boolean = false

        @SerializedName("black_dirs")
        var blackDirs: List<String> = emptyList()

        data class MonitorItem(
            @SerializedName("type") val type: Int = 0,
            @SerializedName("relative_path") val relativePath: String = "",
            @SerializedName("folder_path") val folderPath: String = "",
            @SerializedName("folder_name") val folderName: String = "",
        )
    }

    /** What the IO monitor reads: the data directories it watches, and whether it also watches external storage. */
    interface IOConfig {
        fun monitorDirs(): List<String>

        fun monitorExternal(): Boolean
    }

    data class IoConfig(
        @SerializedName("monitor_dirs") val dirs: List<String> = emptyList(),
        @SerializedName("monitor_external") val external: Boolean = false,
    ) : IOConfig {
        override fun monitorDirs(): List<String> = dirs

        override fun monitorExternal(): Boolean = external
    }

    /** Sample rates of the crash reports, in percent; the non-fatal rate is per mille. */
    data class IxnoTorConfigStore(
        @SerializedName("non_fatal_sample_rate") val nonFatalSampleRate: Int = 100,
        @SerializedName("anr_sample_rate") val anrSampleRate: Int = 100,
        @SerializedName("rn_crash_sample_rate") val rnCrashSampleRate: Int = 100,
        @SerializedName("java_crash_sample_rate") val javaCrashSampleRate: Int = 100,
        @SerializedName("native_crash_sample_rate") val nativeCrashSampleRate: Int = 100,
    )

    /**
     * The page-loading detector: ms between two captures, how captures are compressed, and which
     * pages send the original image; how many captures a page gets, the percent of pages captured at
     * all, and when a capture counts as blank: one colour covering at least [mainColorThreshold] of
     * it, or, with the segment method, fewer than [miniValidCount] of its segments showing more than
     * one colour.
     */
    data class PageLoadingConfig(
        @SerializedName("detect_interval") val detectInterval: Long = 500L,
        @SerializedName("compress_scale") val compressScale: Float = 0.5f,
        @SerializedName("compress_quality") val compressQuality: Int = 50,
        @SerializedName("original_image_sample_rate") val originalImageSampleRate: Int = 0,
        @SerializedName("original_image_page_ids") val originalImagePageIds: List<String> = emptyList(),
        @SerializedName("max_try_count") val maxTryCount: Int = 10,
        @SerializedName("screenshot_sample_rate") val screenshotSampleRate: Int = 100,
        @SerializedName("main_color_threshold") val mainColorThreshold: Double = 0.9,
        @SerializedName("new_detect_method") val newDetectMethod: Boolean = false,
        @SerializedName("width_seg_count") val widthSegCount: Int = 3,
        @SerializedName("height_seg_count") val heightSegCount: Int = 4,
        @SerializedName("mini_valid_count") val miniValidCount: Int = 4,
    )

    /**
     * The looper monitor: its queue of recent messages (size, and ms it spans), the ms beyond which
     * a message is fat, under which it is merged with its neighbours, and beyond which a gap counts
     * as idle; the touch monitor's stack queue and its lag and intercept intervals in ms.
     */
    data class LooperConfig(
        @SerializedName("task_enabled") val taskEnabled: Boolean = true,
        @SerializedName("message_queue_size") val messageQueueSize: Int = 200,
        @SerializedName("queue_time_window") val queueTimeWindow: Long = 60_000L,
        @SerializedName("fat_threshold") val fatThreshold: Long = 300L,
        @SerializedName("aggregate_threshold") val aggregateThreshold: Long = 16L,
        @SerializedName("idle_threshold") val idleThreshold: Long = 16L,
        @SerializedName("stack_trace_queue_size") val stackTraceQueueSize: Int = 50,
        @SerializedName("lag_interval") val lagInterval: Long = 500L,
        @SerializedName("intercept_min_interval") val interceptMinInterval: Long = 100L,
        @SerializedName("intercept_max_interval") val interceptMaxInterval: Long = 5_000L,
    )

    /**
     * What the network module reports: the percent of installs that report calls, the ms a call
     * must take to be reported, the URL paths it names by api, and the same for the calls whose
     * headers and bodies are kept.
     */
    data class NetworkSetting(
        @SerializedName("sample_rate") val sampleRatePercent: Int = 100,
        @SerializedName("threshold") val thresholdMs: Int = 0,
        @SerializedName("api_map") val apis: Map<String, String> = emptyMap(),
        @SerializedName("detail_sample_rate") val detailSampleRatePercent: Int = 0,
        @SerializedName("detail_threshold") val detailThresholdMs: Int = 0,
    ) {
        fun sampleRate(): Int = sampleRatePercent

        fun threshold(): Int = thresholdMs

        fun apiMap(): Map<String, String> = apis

        fun detailSampleRate(): Int = detailSampleRatePercent

        fun detailThreshold(): Int = detailThresholdMs
    }

    /** A network records task's sampling: [sampleRate] per mille for HTTP, percent for the others. */
    data class NetworkTaskStrategy(
        @SerializedName("sample_rate") override val sampleRate: Int = 1000,
    ) : SampledMonitorConfig
}
