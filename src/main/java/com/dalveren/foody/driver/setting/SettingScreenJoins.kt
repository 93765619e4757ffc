package com.dalveren.foody.driver.setting

import android.app.Activity
import app.aop.AopHelper
import com.dalveren.foody.driver.ui.LoadableSwitchCompat

// What the settings screens call on the AOP helper and the loading switch, under their names.

/** A settings layout that could not be inflated: the error is logged. */
internal fun AopHelper.reportException(e: Exception) = logException(e)

internal fun AopHelper.reportError(e: Exception) = logException(e)

/** The screen cannot be shown without its layout: it is closed. */
internal fun AopHelper.handleMissingResources(activity: Activity) = finishActivity(activity)

internal fun AopHelper.onResourceNotFound(activity: Activity) = finishActivity(activity)

internal fun AopHelper.recoverActivity(activity: Activity) = finishActivity(activity)

internal fun LoadableSwitchCompat.setLoading(loading: Boolean) {
    isLoading = loading
}
