package app.dialog

import app.calneria.report.CallConfig
import app.calneria.report.EventReporter
import callmodel.CallConfigData
import com.google.gson.JsonObject

// The call config's data and the call dialogs' event report.

fun CallConfig.getConfig(): CallConfigData = config

/** An impression or click in a call dialog: its page, name, action and the element's label. */
fun EventReporter.report(
    eventPage: String,
    eventName: String,
    eventAction: String,
    eventLabel: String? = null,
    eventData: JsonObject? = null,
) = report(eventPage, eventName, eventLabel, eventAction, eventData)
