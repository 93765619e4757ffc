package app.autoaccept

import app.config3.AppGlobalConfig
import app.tracker.TrackerUtils
import com.google.gson.JsonObject

/** Whether the chat entry of an auto-accepted order shows: the remote chat switch. */
internal val AppGlobalConfig.hasResume: Boolean get() = chatToggle

/** The auto-accept pops' form of [TrackerUtils.track]: [target] is the target type, [action] the operation. */
internal fun TrackerUtils.track(
    pageType: String?, pageSection: String? = null, target: String? = null, action: String? = null, data: JsonObject? = null
) = track(pageType, pageSection, targetType = target, operation = action, data = data)
