package calneria.push

import app.dialog.CalneRiaUtils
import app.voipcall.VoipCaller
import callinfo.CallInfo
import pushmodel.FakePushMessage

// The current call, avatar address and missed-call record, for the call pushes.

fun VoipCaller.getCallInfo(): CallInfo? = callInfo

fun CalneRiaUtils.tryCorrectAvatarUrl(url: String): String = with(this) { url.tryCorrectAvatarUrl() }

/** The caller's name a missed call shows. */
fun FakePushMessage.resolveMissedName(): String = resolveMissedName(this)

/** The missed call this call becomes when it rang out here. */
fun CallInfo.toMissedCallEntity(): FakePushMessage = toMissedCallEntity(this)
