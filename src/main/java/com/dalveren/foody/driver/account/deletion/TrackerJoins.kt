package com.dalveren.foody.driver.account.deletion

import app.tracker.TrackerUtils

/** The tracker, under the name the deletion screen reaches it by. */
internal val TrackerUtils.instance: TrackerUtils
    get() = this
