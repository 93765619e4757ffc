package benefit.adapter

import app.tracker.TrackerUtils
import com.google.gson.JsonObject

/** The benefit list's form of [TrackerUtils.track]: page, action, the object's type and the event's data. */
internal fun TrackerUtils.track(page: String?, action: String?, object_type: String?, ext: JsonObject?) =
    track(page, targetType = object_type, operation = action, data = ext)
