/*
 * Turns call states and end reasons into short English labels, and sends end-call and make-call
 * click events through an optional EventReporter. The reporter is a settable singleton field;
 * while it is null, both report methods return without building any JSON. Each event carries the
 * order_id read from the conversation JSON. End-call events also carry the end reason code, the
 * call type and the channel id.
 */
package app.calneria.report

import com.google.gson.JsonObject
import com.dalveren.calneria.core.calllstate.VoipState
import com.dalveren.calneria.model.CallType
import com.dalveren.calneria.model.EndReason
import callmodel.CallInfo
import callmodel.ContextInfo
import json.JsonHelper
import logging.Logger2 as Logger

object CallEventTracker {
    private var lastTimestamp: Long = -1
    var reporter: EventReporter? = null

    @JvmName("reporterOf")
    fun getReporter(): EventReporter? = reporter

    @JvmName("setReporterTo")
    fun setReporter(reporter: EventReporter?) {
        this.reporter = reporter
    }

    fun VoipState.describeCallState(type: CallType?): String {
        return when (this) {
            VoipState.INITIALIZING -> "waiting"
            VoipState.RINGING -> "ringing"
            VoipState.DIALING -> "calling"
            // CONNECTING reads as calling only for the Caller type; any other type, including
            // null, reads as ringing.
            VoipState.CONNECTING -> if (type == CallType.Caller) "calling" else "ringing"
            VoipState.CONNECTED -> "on the line"
            VoipState.DISCONNECTED,
            VoipState.RELEASED -> "end"
        }
    }

    /**
     * Plain-function form of the extension, exposed to Java under its JvmName.
     */
    @JvmName("describeCallStateOf")
    fun describeCallState(state: VoipState, type: CallType?): String = state.describeCallState(type)

    fun reportEndCall(reason: EndReason?, callInfo: CallInfo?) {
        // Every lookup is null-safe, so a null reason or a missing part of callInfo puts a null
        // value into that property instead of stopping the event.
        reporter?.let {
            val extra = JsonObject().apply {
                addProperty("end_reason", reason?.reportCode)
                addProperty("angel_of_view", callInfo?.callType?.stringValue)
                addProperty("order_id", callInfo?.contextInfo?.conversation?.json?.let { json ->
                    JsonHelper.getString(
                        json,
                        "order_id"
                    )
                })
                addProperty("channel_id", callInfo?.channel?.id)
            }
            // The event name and operation are shared with reportMakeCall, so only targetType
            // tells the two events apart.
            it.report("dynamic_page_type", operation = "click", targetType = "end_call", data = extra)
        }
    }

    /**
     * Any EndReason not listed maps to null, so callers must handle a missing label.
     */
    fun EndReason.describeEndReason(): String? {
        return when (this) {
            EndReason.INCOMING_CALL_JOIN_FAL -> "incoming join channel fail"
            EndReason.OUTGOING_CALL_JOIN_FAL -> "outgoing join channel fail"
            EndReason.LOCAL_DECLINE -> "local decline the call"
            EndReason.REMOTE_DECLINE -> "remote decline the call"
            EndReason.LOCAL_ABORT -> "local canceled"
            EndReason.REMOTE_BUSY -> "line busy"
            EndReason.REMOTE_NO_ANSWER -> "no answer"
            EndReason.REAL_CALL_CONNECTED -> "interrupt by real call"
            EndReason.FORCE_END -> "force end"
            EndReason.NETWORK_DISCONNECTED -> "poor network"
            EndReason.MISS_PERMISSION -> "missing permission"
            EndReason.YOUME_SDK_ERROR -> "youme sdk error"
            EndReason.YOUME_CONFIG_INVALID -> "youme config unavailable"
            else -> null
        }
    }

    /**
     * Plain-function form of the extension, exposed to Java under its JvmName.
     */
    @JvmName("describeEndReasonOf")
    fun describeEndReason(reason: EndReason): String? = reason.describeEndReason()

    fun reportMakeCall(contextInfo: ContextInfo?) {
        reporter?.let {
            val json = JsonObject().apply {
                addProperty("order_id", contextInfo?.conversation?.json?.let { json ->
                    JsonHelper.getString(
                        json,
                        "order_id"
                    )
                })
            }
            it.report("dynamic_page_type", operation = "click", targetType = "make_call", data = json)
        }
    }

    /**
     * Only writes a log line under the EventReporter tag; nothing is passed to the reporter.
     */
    fun logSdkReport(code: Int, time: Long) {
        Logger.log("EventReporter") {
            "reportSdk() >>> $code, $time"
        }
    }
}
