package chat.ready

import app.report2.EventReporter
import app.tracker.TrackerUtils
import com.google.gson.JsonObject

/** Reports a sign-in event with the failing page's URL as its http_url. */
internal fun EventReporter.launchReport(code: Int, httpUrl: String) =
    launchReport(code, extra = JsonObject().apply { addProperty("http_url", httpUrl) })

/** Tracks a page event with [action] as its operation. */
internal fun TrackerUtils.track(pageType: String?, action: String?) = track(pageType, operation = action)
