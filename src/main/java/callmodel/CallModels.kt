package callmodel

import com.google.gson.annotations.SerializedName
import time.TimeProvider
import zalo.ZaloInfo

typealias CallInfo = callinfo.CallInfo
typealias ChannelInfo = callinfo.ChannelInfo
typealias ContextInfo = callinfo.ContextInfo

/**
 * The app's call settings (from its remote config): whether a failed call offers the phone
 * numbers to fall back to, how long an incoming call rings and an outgoing call dials before
 * they end by themselves, and after how many failed calls the fallback dialog shows.
 */
data class CallConfigData(
    @SerializedName("fallback_finder_enabled") val fallbackFinderEnabled: Boolean = true,
    @SerializedName("auto_decline_timeout") val autoDeclineTimeoutInMillis: Long = 60_000L,
    @SerializedName("auto_abort_timeout") val autoAbortTimeoutInMillis: Long = 15_000L,
    @SerializedName("failed_call_max_count") val failedCallMaxCount: Int = 3,
) {
    val isEnableCircularPromotion: Boolean get() = fallbackFinderEnabled
}

/** The one called: the user id, name and avatar of the other side. */
class CalleeInfo(private val userId: Long, val name: String, val avatar: String) {
    fun getUserId(): Long = userId
}

/** The chat's numbers of the one called: the customer's own and the order's receiver's; either may be empty. */
class CallChannel(val customerPhone: String, val receiverPhone: String)

/**
 * A call the app asks for from a chat: the chat's session type, the caller's user id, the one
 * called, the numbers to fall back to and the conversation it belongs to.
 */
class CallRequest(
    val sessionType: Int,
    val userId: String,
    val callee: CalleeInfo,
    val channel: CallChannel,
    private val payload: ZaloInfo,
    private val timestamp: Long = TimeProvider.now(),
) {
    fun payload(): ZaloInfo = payload

    /** When the call was asked for. */
    fun timestamp(): Long = timestamp
}
