package callresult

import bffdto.ConditionCheckResponse
import callinfo.ChannelInfo

/**
 * Why a call could not start: the step that failed ([action]: get_call_availability or
 * start_call), the server's and the HTTP error codes, and the server's answer when it refused.
 */
class CallError(
    val action: String?,
    val serverCode: Int?,
    val httpCode: Int?,
    val info: ConditionCheckResponse?,
)

/**
 * The answer to starting a call: whether calls are on for the conversation ([availability]), the
 * one called can take it ([ready]), why not, and the channel when it started.
 */
class CallResult(
    val availability: Boolean,
    val ready: Boolean,
    val error: CallError?,
    val callInfo: ChannelInfo?,
) {
    val isCallAllowed: Boolean get() = availability
    val isCalneRiaAvailable: Boolean get() = ready
    val reason: CallError? get() = error
    val channelInfo: ChannelInfo? get() = callInfo
}
