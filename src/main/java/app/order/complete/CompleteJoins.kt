package app.order.complete

import app.attribution.AppsFlyerHelper

/** Logs an attribution event. */
internal fun AppsFlyerHelper.logEvent2(eventName: String, eventValues: Map<String, Any>) =
    logEvent(eventName, eventValues)
