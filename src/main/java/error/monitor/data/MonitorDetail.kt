package error.monitor.data

import com.google.gson.annotations.SerializedName

/** What went wrong in a monitored call: its kind, its code, a message and the original error. */
data class MonitorDetail(
    @SerializedName("err_type") val errType: String,
    @SerializedName("err_code") val errCode: String,
    @SerializedName("err_msg") val errMsg: String? = null,
    @SerializedName("origin_error") val originError: String? = null
)
