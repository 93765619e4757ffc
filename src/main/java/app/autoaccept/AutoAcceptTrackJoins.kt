package app.autoaccept

import app.tracker.TrackerUtils
import com.google.gson.JsonObject

/** The auto-accept pops' form of [TrackerUtils.track]: [target] is the target type, [action] the operation. */
internal fun TrackerUtils.track(
    pageType: String?, pageSection: String? = null, target: String? = null, action: String? = null, data: JsonObject? = null
) = track(pageType, pageSection, targetType = target, operation = action, data = data)
