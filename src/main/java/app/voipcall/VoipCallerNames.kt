package app.voipcall

import app.calneria.report.CallEventTracker
import callfallback.FailedTooManyInfo
import com.dalveren.calneria.model.EndReason
import com.dalveren.calneria.utils.FailedTooManyDialogActivity

// The names the call session uses for members other parts hold under others.

fun CallEventTracker.describeEndReason(reason: EndReason): String? = reason.describeEndReason()

fun FailedTooManyDialogActivity.Companion.show(info: FailedTooManyInfo) = start(info)
