package com.dalveren.foody.driver.global.permission

import android.app.Activity

/**
 * Asks the driver for the permissions the app needs to work.
 */
interface IRequestPermissionHelper {
    enum class RequestPermissionResult {
        GRANTED,
        DENIED,
        CANCELLED,
    }

    suspend fun requestLocationPermissions(activity: Activity): RequestPermissionResult
}
