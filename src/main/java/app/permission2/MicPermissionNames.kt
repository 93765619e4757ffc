package app.permission2

import androidx.lifecycle.MutableLiveData
import app.voipcall.VoipCaller
import com.dalveren.calneria.core.calllstate.VoipState

fun VoipCaller.getStateLiveData(): MutableLiveData<VoipState> = stateLiveData
