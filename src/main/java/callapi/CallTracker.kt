package callapi

import callinfo.CallInfo
import callmodel.CallRequest
import com.dalveren.calneria.model.EndReason

/** Told of each call the app asks for and of each call's end. */
interface CallTracker {
    fun onCallEnd(reason: EndReason?, info: CallInfo?)

    fun onCallRequest(request: CallRequest)

    fun track(reason: EndReason?, info: CallInfo?) = onCallEnd(reason, info)
}
