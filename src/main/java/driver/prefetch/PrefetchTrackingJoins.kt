package driver.prefetch

import app.tracker.BizNameTracker
import app.tracker.TrackerUtils
import com.dalveren.foody.driver.tracker.nonbizapitracker.consts.BizName
import com.google.gson.JsonObject

/**
 * The tracking calls of the prefetch listener: an event named
 * [eventName] of kind [eventCategory] ("impression") on [pageType], with [customId] as its data.
 */
internal fun TrackerUtils.track(pageType: String?, eventName: String?, eventCategory: String?, customId: JsonObject? = null) =
    track(pageType, targetType = eventName, operation = eventCategory, data = customId)

/** Reports [bizName] with its [code] and [message] to the monitor. */
internal fun BizNameTracker.track(bizName: BizName, code: String, message: String?) =
    with(BizNameTracker) { bizName.track(code, message) }
