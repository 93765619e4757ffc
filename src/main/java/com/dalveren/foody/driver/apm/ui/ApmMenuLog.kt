package com.dalveren.foody.driver.apm.ui

import analytics.event.EventFactory
import app.tracker.TrackerUtils

/** Logs [message] (here the page opened) as a tracking message record. */
internal fun EventFactory.logMessage(message: String) {
    TrackerUtils.saveTrackingData(dataProvider = { TrackerUtils.buildMessageJson(message) })
}
