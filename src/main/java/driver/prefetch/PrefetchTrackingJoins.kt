package driver.prefetch

import app.tracker.TrackerUtils
import com.google.gson.JsonObject

/**
 * The tracking calls of the prefetch listener: an event named
 * [eventName] of kind [eventCategory] ("impression") on [pageType], with [customId] as its data.
 */
internal fun TrackerUtils.track(pageType: String?, eventName: String?, eventCategory: String?, customId: JsonObject? = null) =
    track(pageType, targetType = eventName, operation = eventCategory, data = customId)
