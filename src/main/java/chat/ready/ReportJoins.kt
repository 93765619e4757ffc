package chat.ready

import app.report2.EventReporter
import app.tracker.TrackerUtils
import com.google.gson.JsonObject

/** Reports a sign-in event with the failing page command, under the argument name the sign-in flow passes. */
internal fun EventReporter.launchReport(code: Int, httpUrl: String) =
    launchReport(code, extra = JsonObject().apply { addProperty("http_url", httpUrl) })

/** Tracks a page event, under the argument name the password flow passes for its operation. */
internal fun TrackerUtils.track(pageType: String?, action: String?) = track(pageType, operation = action)
