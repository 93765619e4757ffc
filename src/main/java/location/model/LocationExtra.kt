package location.model

import com.google.gson.annotations.SerializedName

/**
 * What a location report adds to a fix: whether the device was in high-accuracy mode, the fix
 * time as text, and, for a fix kept after a failed report, why it failed.
 */
data class LocationExtra(
    @SerializedName("is_high_accuracy") val isHighAccuracy: Boolean = false,
    @SerializedName("network_time") val networkTime: Double = 0.0,
    @SerializedName("time_addition") val timeAddition: String = "",
) {
    @SerializedName("report_success")
    var reportSuccess: Boolean? = null
        private set

    @SerializedName("report_msg")
    var reportMessage: String? = null
        private set

    fun setReportResult(success: Boolean, message: String?) {
        reportSuccess = success
        reportMessage = message
    }
}
