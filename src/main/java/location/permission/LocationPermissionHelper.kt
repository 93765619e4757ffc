/*
 * Checks and requests location permissions for an activity, adding background location on Android
 * R and newer. hasLocationPermissions checks the full set at once. requestLocationPermissions asks
 * in stages: coarse and fine first, then, unless those were denied, an app dialog from
 * requestBackgroundPermission followed by the system request for background access. Each stage can
 * end the flow early with DENIED or CANCELLED.
 */
package location.permission

import android.Manifest
import android.app.Activity
import android.os.Build
import app.binding.DialogManager
import com.dalveren.foody.driver.global.permission.IRequestPermissionHelper.RequestPermissionResult
import dispatchers.AppDispatchers
import logging.Logger2 as Logger
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object LocationPermissionHelper : BasePermissionHelper() {

    @JvmField
    val locationPermissions = listOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
    )

    fun hasLocationPermissions(activity: Activity) =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On R and newer the check also needs background location, so it returns false while
            // only foreground access is granted.
            hasPermissions(activity, locationPermissions + Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        } else {
            hasPermissions(activity, locationPermissions)
        }

    override suspend fun requestLocationPermissions(activity: Activity): RequestPermissionResult {
        // handle base permissions.
        if (!hasPermissions(activity, locationPermissions)) {
            Logger.debug("LocationPermissionHelper") { "don't have base permissions, should request for it." }
            val requestResult = requestPermissions(activity, locationPermissions)
            // Only DENIED stops here; any other result goes on to the background step.
            if (requestResult == RequestPermissionResult.DENIED) {
                Logger.i("LocationPermissionHelper") { "user has denied base permissions." }
                return requestResult
            }
        }

        // handle background permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
            && !hasPermissions(activity, listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION))
        ) {
            Logger.debug("LocationPermissionHelper") { "don't have the background location permission, should request for it." }
            // The app's explanation dialog comes before the system prompt, and declining it
            // returns CANCELLED without ever asking the system.
            if (!requestBackgroundPermission(activity)) {
                Logger.i("LocationPermissionHelper") { "user cancelled the request for background location permission." }
                return RequestPermissionResult.CANCELLED
            }

            val requestResult = requestPermissions(activity, listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION))
            if (requestResult == RequestPermissionResult.DENIED) {
                Logger.i("LocationPermissionHelper") { "user has denied the background location permission." }
                return requestResult
            }
        }

        // ensure all permissions are granted.
        return if (hasPermissions(activity, locationPermissions)) {
            Logger.debug("LocationPermissionHelper") { "already have all the permissions needed by the app." }
            RequestPermissionResult.GRANTED
        } else {
            Logger.i("LocationPermissionHelper") { "user denied some permissions needed by the app." }
            RequestPermissionResult.DENIED
        }
    }

    suspend fun requestBackgroundPermission(activity: Activity): Boolean {
        // Suspends until the dialog's allow or deny callback resumes it with true or false. The
        // dialog is launched on the main dispatcher in GlobalScope, so it is not tied to the
        // caller's scope.
        return suspendCoroutine {
            GlobalScope.launch(AppDispatchers.main()) {
                DialogManager.showBackgroundLocationDialog(activity, {
                    // Allow
                    it.resume(true)
                }, {
                    // Deny
                    it.resume(false)
                })
            }
        }
    }

}
