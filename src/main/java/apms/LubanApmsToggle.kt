package apms

import com.google.gson.annotations.SerializedName

/** Which APM monitors are on, from the remote config. */
data class LubanApmsToggle(
    @SerializedName("memory") val memory: Boolean = true,
    @SerializedName("fps") val fps: Boolean = true,
    @SerializedName("high_refresh_rate") val highRefreshRate: Boolean = true,
    @SerializedName("sampled_by_days") val sampledByDays: Boolean = false,
    @SerializedName("looper_monitor") val looperMonitor: Boolean = true,
    @SerializedName("touch_intercept") val touchIntercept: Boolean = true,
    @SerializedName("touch_intercept_new") val touchInterceptNew: Boolean = false,
    @SerializedName("page_loading") val pageLoading: Boolean = false,
    @SerializedName("page_loading_screenshot") val pageLoadingScreenshot: Boolean = true,
    @SerializedName("network") val network: Boolean = true,
    @SerializedName("network_report") val networkReport: Boolean = true,
    @SerializedName("http_task") val httpTask: Boolean = true,
    @SerializedName("oktcp_task") val oktcpTask: Boolean = true,
    @SerializedName("storage") val storage: Boolean = true,
    @SerializedName("io") val io: Boolean = true
)
