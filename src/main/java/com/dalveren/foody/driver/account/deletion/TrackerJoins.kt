package com.dalveren.foody.driver.account.deletion

import app.tracker.TrackerUtils

/** The tracker. */
internal val TrackerUtils.instance: TrackerUtils
    get() = this
