/*
 * Gson-mapped call settings: a network error fallback switch, two timeouts, a failed-call limit,
 * failure reason codes and phone number patterns. Each accessor below returns one of these fields
 * unchanged under another name, and getPhoneRegexConfig returns the object itself.
 */
package app.config3

import com.google.gson.annotations.SerializedName

data class DriverCalneRiaConfig(
    @SerializedName("enable_network_error_fallback")
    val enableNetworkErrorFallback: Boolean = true,
    @SerializedName("auto_decline_timeout")
    val autoDeclineTimeout: Long = 60000,
    @SerializedName("auto_abort_timeout")
    val autoAbortTimeout: Long = 15000,
    @SerializedName("failed_call_max_count")
    val notAnswerMaxCount: Int = 3,
    @SerializedName("fallback_failed_reasons")
    val failedReasons: List<Int> = CallConfigDefaults.defaultFailedReasons(),
    @SerializedName("phone_number_regex")
    val phoneNumberRegex: String = CallConfigDefaults.defaultPhoneNumberRegex(),
    @SerializedName("landline_regex")
    val landlineRegex: String = CallConfigDefaults.defaultLandlineRegex(),
)
{
    /** The phone number patterns, as the number checks read them: this config. */
    fun getPhoneRegexConfig(): DriverCalneRiaConfig = this

    fun getMobileRegex(): String = phoneNumberRegex

    @JvmName("landline")
    fun getLandlineRegex(): String = landlineRegex

    val isEnableNetworkErrorFallback: Boolean get() = enableNetworkErrorFallback

    /**
     * Both this property and getCallFailedMaxCount read notAnswerMaxCount, which the JSON fills
     * from failed_call_max_count and which defaults to 3.
     */
    val failedCallMaxCount: Int get() = notAnswerMaxCount

    fun getCallFailedMaxCount(): Int = notAnswerMaxCount

    /** The call end reasons that are recorded as failed calls. */
    fun getCallFailedReportCodes(): List<Int> = failedReasons
}
