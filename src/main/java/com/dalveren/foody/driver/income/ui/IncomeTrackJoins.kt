package com.dalveren.foody.driver.income.ui

import app.tracker.TrackerUtils
import com.google.gson.JsonObject

/** The income screen's form of [TrackerUtils.track]: [target] is the target type. */
internal fun TrackerUtils.track(pageType: String?, target: String?, operation: String?, data: JsonObject? = null) =
    track(pageType, targetType = target, operation = operation, data = data)
