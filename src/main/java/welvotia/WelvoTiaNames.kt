package welvotia

import androidx.lifecycle.MutableLiveData
import app.calneria.report.CallEventTracker
import app.calneria.report.EventReporter
import app.voipcall.VoipCaller
import callinfo.CallInfo
import com.dalveren.calneria.core.calllstate.VoipState

// The caller's state, duration and call, and the event reporter, for the mini call window.

fun VoipCaller.getStateLiveData(): MutableLiveData<VoipState> = stateLiveData

fun VoipCaller.getDurationLiveData(): MutableLiveData<String> = durationLiveData

fun VoipCaller.getCallInfo(): CallInfo? = callInfo

fun CallEventTracker.getReporter(): EventReporter? = reporter
