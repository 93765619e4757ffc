package app.calneria.report

import callinfo.CallInfo
import callinfo.ContextInfo
import com.dalveren.calneria.model.EndReason
import com.google.gson.JsonObject

/**
 * Takes the call SDK's tracking events: a page or event code, the event's name, the element or
 * source it concerns, the operation (click, impression) and its data. The other forms hand on to
 * [report].
 */
interface EventReporter {
    fun report(callId: String?, event: String?, source: String?, status: String?, properties: JsonObject?)

    fun report(pageType: String, operation: String, targetType: String, data: JsonObject?) =
        report(pageType, null, targetType, operation, data)

    fun reportTrackingEvent(page: String, name: String, type: String, status: JsonObject?) =
        report(page, name, null, type, status)

    fun track(page: String, name: String, type: String, data: JsonObject?) = report(page, name, null, type, data)

    companion object {
        /** The reporter the app handed in, if any. */
        val tracker: EventReporter? get() = CallEventTracker.reporter

        fun reportMakeCall(contextInfo: ContextInfo?) = CallEventTracker.reportMakeCall(contextInfo)

        fun reportEndCall(endReason: EndReason?, callInfo: CallInfo?) =
            CallEventTracker.reportEndCall(endReason, callInfo)

        fun getReasonValue(reason: EndReason): Int = reason.reportCode
    }
}

typealias CallTracker = callapi.CallTracker

/** Takes the call pushes: an incoming call and a missed one. */
interface PushHandler {
    fun onIncomingCall(pushEntity: pushmodel.PushMessage2, pushSource: com.dalveren.calneria.PushSource)

    fun onMissedCall(pushEntity: pushmodel.FakePushMessage)

    fun push(message: pushmodel.PushMessage2, source: com.dalveren.calneria.PushSource) = onIncomingCall(message, source)

    fun pushFake(message: pushmodel.FakePushMessage) = onMissedCall(message)
}
