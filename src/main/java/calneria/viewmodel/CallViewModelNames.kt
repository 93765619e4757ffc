package calneria.viewmodel

import androidx.lifecycle.MutableLiveData
import app.dialog.CalneRiaUtils
import app.voipcall.VoipCaller
import callinfo.CallInfo
import com.dalveren.calneria.core.calllstate.VoipState

// The call utilities and the caller's state and call, for the call page's view model.

val CalneRiaUtils.instance: CalneRiaUtils get() = this

fun VoipCaller.getStateLiveData(): MutableLiveData<VoipState> = stateLiveData

fun VoipCaller.getCallInfo(): CallInfo? = callInfo
