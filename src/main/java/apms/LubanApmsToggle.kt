package apms

import com.google.gson.annotations.SerializedName

/** Which APM monitors are on, from the remote config. */
data class LubanApmsToggle(
    @SerializedName("memory") val memory: Boolean = true,
    @SerializedName("fps") val fps: Boolean = true,
    @SerializedName("high_refresh_rate") val highRefreshRate: Boolean = true,
    @SerializedName("sampled_by_days") val sampledByDays: Boolean = false
)
