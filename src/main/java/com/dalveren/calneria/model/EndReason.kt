package com.dalveren.calneria.model

import androidx.annotation.StringRes
import com.dalveren.foody.driver.th.R

/**
 * Why a call ended. [reportCode] is the code reports and the remote config's list of failed
 * reasons use (no answer, declined, busy and lost network are 3 to 6); [textRes] is the text the
 * call page shows and the chat receives for it.
 */
enum class EndReason(val reportCode: Int, @StringRes val textRes: Int) {
    LOCAL_HANG_UP(1, R.string.calneria_end_hang_up),
    REMOTE_HANG_UP(2, R.string.calneria_end_hang_up),
    REMOTE_NO_ANSWER(3, R.string.calneria_end_no_answer),
    REMOTE_DECLINE(4, R.string.calneria_end_declined),
    REMOTE_BUSY(5, R.string.calneria_end_busy),
    NETWORK_DISCONNECTED(6, R.string.calneria_end_network),
    LOCAL_ABORT(7, R.string.calneria_end_cancelled),
    LOCAL_DECLINE(8, R.string.calneria_end_declined),
    LOCAL_NO_ANSWER(9, R.string.calneria_end_missed),
    REMOTE_ABORT(10, R.string.calneria_end_missed),
    REAL_CALL_CONNECTED(11, R.string.calneria_end_real_call),
    FORCE_END(12, R.string.calneria_end_hang_up),
    MISS_PERMISSION(13, R.string.calneria_end_permission),
    YOUME_SDK_ERROR(14, R.string.calneria_end_failed),
    YOUME_CONFIG_INVALID(15, R.string.calneria_end_failed),
    OUTGOING_CALL_JOIN_FAL(16, R.string.calneria_end_failed),
    INCOMING_CALL_JOIN_FAL(17, R.string.calneria_end_failed),
    CONDITION_CHECK_FAILED(18, R.string.calneria_end_failed),
    FAILED_GET_CHANNEL_ID(19, R.string.calneria_end_failed);

    /** A call that was talked and then hung up by either side. */
    fun isNormalEnd(): Boolean = this == LOCAL_HANG_UP || this == REMOTE_HANG_UP
}
