package com.dalveren.calneria.core

import app.calneria.report.CallConfig
import com.dalveren.calneria.core.calllstate.VoipState
import com.dalveren.calneria.model.EndReason
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Ends a call nobody answers: an incoming call that rings longer than the config's auto-decline
 * time ends as LOCAL_NO_ANSWER, an outgoing one that dials longer than its auto-abort time as
 * REMOTE_NO_ANSWER. Checks once a second while started.
 */
class TimerManager : CallModule {
    private var job: Job? = null

    fun start() {
        if (job?.isActive == true) return
        job = scope.launch {
            var watched: VoipState? = null
            var since = 0L
            while (isActive) {
                val state = callSession.stateLiveData.value
                val now = currentTimestamp
                if (state != watched) {
                    watched = state
                    since = now
                }
                val limit = when (state) {
                    VoipState.RINGING -> CallConfig.config.autoDeclineTimeoutInMillis
                    VoipState.DIALING -> CallConfig.config.autoAbortTimeoutInMillis
                    else -> null
                }
                if (limit != null && now - since >= limit) {
                    callSession.endCall(
                        if (state == VoipState.RINGING) EndReason.LOCAL_NO_ANSWER else EndReason.REMOTE_NO_ANSWER
                    )
                    watched = null
                }
                delay(TICK_MILLIS)
            }
        }
    }

    fun stop() {
        job?.cancel()
        job = null
    }

    private companion object {
        const val TICK_MILLIS = 1000L
    }
}
