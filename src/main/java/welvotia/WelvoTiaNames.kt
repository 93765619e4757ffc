package welvotia

import androidx.lifecycle.MutableLiveData
import app.calneria.report.CallEventTracker
import app.calneria.report.EventReporter
import app.voipcall.VoipCaller
import callinfo.CallInfo
import com.dalveren.calneria.core.calllstate.VoipState

// The names the mini call window uses for members the SDK's parts hold under others.

fun VoipCaller.getStateLiveData(): MutableLiveData<VoipState> = stateLiveData

fun VoipCaller.getDurationLiveData(): MutableLiveData<String> = durationLiveData

fun VoipCaller.getCallInfo(): CallInfo? = callInfo

fun CallEventTracker.getReporter(): EventReporter? = reporter
