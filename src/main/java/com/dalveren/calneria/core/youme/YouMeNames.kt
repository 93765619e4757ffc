package com.dalveren.calneria.core.youme

import androidx.lifecycle.MutableLiveData
import app.voipcall.VoipCaller
import callinfo.CallInfo
import com.dalveren.calneria.core.calllstate.VoipState

fun VoipCaller.getStateLiveData(): MutableLiveData<VoipState> = stateLiveData

fun VoipCaller.getCallInfo(): CallInfo? = callInfo
