package app.voipcall

import app.calneria.report.CallEventTracker
import callfallback.FailedTooManyInfo
import com.dalveren.calneria.model.EndReason
import com.dalveren.calneria.utils.FailedTooManyDialogActivity

// The end reason's text and the too-many-failures page, for the call session.

fun CallEventTracker.describeEndReason(reason: EndReason): String? = reason.describeEndReason()

fun FailedTooManyDialogActivity.Companion.show(info: FailedTooManyInfo) = start(info)
