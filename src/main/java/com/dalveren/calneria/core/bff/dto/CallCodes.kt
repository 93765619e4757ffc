package com.dalveren.calneria.core.bff.dto

/** Why this side leaves a channel, as the chat server's exit_channel takes it. */
enum class EndCallReason(val value: Int) {
    END_CALL_REASON_ERROR_UNKNOWN(0),
    END_CALL_REASON_CALLER_CANCELED_CALL(1),
    END_CALL_REASON_RECEIVER_DECLINED_CALL(2),
    END_CALL_REASON_CALLER_CALLING_TIMEOUT(3),
    END_CALL_REASON_RECEIVER_ON_ANOTHER_CALL(4),
    END_CALL_REASON_RECEIVER_DENIED_PERMISSION(5),
    END_CALL_REASON_YOUME_ERROR(6)
}

/** A call's status on the chat server. */
enum class CallStatus(val value: Int) {
    CALL_STATUS_ENDED(3)
}

/** Why the chat server finds a call unavailable. */
enum class CallUnavailableReason(val value: Int) {
    RECEIVER_IS_ON_CALL(1),
    RECEIVE_IS_HOSTING_LIVE_VIDEO(2),
    CALLER_IS_ON_CALL(3)
}
