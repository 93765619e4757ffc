package com.dalveren.foody.driver.about

import android.app.Activity
import app.aop.AopHelper
import crash.CrashHandler

/** The about layout could not be inflated: the error is logged. */
internal fun AopHelper.logError(e: Exception) = logException(e)

/** The about screen cannot be shown: the driver is taken back to the app's start. */
internal fun AopHelper.restartApp(activity: Activity) = CrashHandler.jump(activity)
