package calneria.viewmodel

import androidx.lifecycle.MutableLiveData
import app.dialog.CalneRiaUtils
import app.voipcall.VoipCaller
import callinfo.CallInfo
import com.dalveren.calneria.core.calllstate.VoipState

// The names the call page's view model uses for members the SDK's parts hold under others.

val CalneRiaUtils.instance: CalneRiaUtils get() = this

fun VoipCaller.getStateLiveData(): MutableLiveData<VoipState> = stateLiveData

fun VoipCaller.getCallInfo(): CallInfo? = callInfo
