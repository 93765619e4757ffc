package com.dalveren.calneria.core

import app.calneria.report.CallConfig
import app.calneria.report.CallEventTracker
import app.calneria.report.EventReporter
import app.dialog.CalneRiaUtils
import app.voipcall.VoipCaller
import callmodel.CallConfigData
import calneria.chatbff.ChatBffCallService
import com.dalveren.calneria.UserRole
import com.dalveren.calneria.core.youme.IYouMeSdk

// The voice engine's, the phone's and the caller's call state, and the cached engine config, for the call manager.

fun IYouMeSdk.isMgrInitialized(): Boolean = isMgrInitialized

/** A call the phone itself is on (a phone call or another app's). */
val CalneRiaUtils.isInVoIPCall: Boolean get() = isInRealCall()

fun VoipCaller.isInVoIPCall2(): Boolean = isInVoIPCall()

/** Stores [config] as the cached voice-engine config. */
fun ChatBffCallService.Companion.save(config: String) {
    cachedConfig = config
}

fun CallEventTracker.setReporter(reporter: EventReporter?) {
    this.reporter = reporter
}

fun CallConfig.setUserRole(role: UserRole) {
    userRole = role
}

fun CallConfig.setIconRes(icon: Int) {
    iconRes = icon
}

fun CallConfig.setConfig(config: CallConfigData) {
    this.config = config
}
