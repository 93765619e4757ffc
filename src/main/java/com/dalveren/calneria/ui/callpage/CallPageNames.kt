package com.dalveren.calneria.ui.callpage

import app.calneria.report.CallEventTracker
import app.calneria.report.EventReporter
import app.dialog.CalneRiaUtils
import app.voipcall.VoipCaller
import callinfo.CallInfo
import com.dalveren.calneria.core.calllstate.VoipState
import com.dalveren.calneria.model.CallType
import com.google.gson.JsonObject

// The caller's call, the page's event reporter, state text and pending-intent flags, for the call page.

fun VoipCaller.getCallInfo(): CallInfo? = callInfo

fun CallEventTracker.getReporter(): EventReporter? = reporter

fun CallEventTracker.describeCallState(state: VoipState, type: CallType?): String = state.describeCallState(type)

fun CalneRiaUtils.getPendingIntentFlags(): Int = pendingIntentFlags

/** A click or impression on the call page: its event code and name, the kind of event and of element. */
fun EventReporter.report(
    eventCode: String,
    eventName: String,
    eventType: String,
    subEventType: String? = null,
    params: JsonObject? = null,
) = report(eventCode, eventName, subEventType, eventType, params)
