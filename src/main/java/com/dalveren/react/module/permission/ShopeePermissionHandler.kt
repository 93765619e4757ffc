/*
 * Checks runtime permissions against the given context and asks the system, through an activity,
 * for those not yet granted. It keeps the listener and the already-granted list under the request
 * code until the answer comes back through onRequestPermissionsResult.
 */
package com.dalveren.react.module.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import permission.PermissionResults
import request.PermissionCheckRequest
import request.PermissionRequest
import java.util.concurrent.ConcurrentHashMap

/**
 * Asks for and checks runtime permissions for a React page. A request whose permissions are all
 * granted is answered at once; otherwise the system asks and the answer arrives through
 * [onRequestPermissionsResult].
 */
class ShopeePermissionHandler(private val context: Context) {

    /**
     * Both maps are keyed by request code; a second request under a code that is still pending
     * replaces the first one's entries.
     */
    private val pending = ConcurrentHashMap<Int, PermissionResults.Listener>()
    private val pendingGranted = ConcurrentHashMap<Int, List<String>>()

    fun requestAppPermissions(activity: Activity, request: PermissionRequest, listener: PermissionResults.Listener) {
        val results = check(request.permissions.asList())
        if (results.denied.isEmpty()) {
            listener.onResult(results)
            return
        }
        // Stored before the system is asked, so the answer can find them.
        pendingGranted[request.requestCode] = results.granted.toList()
        pending[request.requestCode] = listener
        ActivityCompat.requestPermissions(activity, results.denied.toTypedArray(), request.requestCode)
    }

    fun checkAppPermissions(activity: Activity, request: PermissionCheckRequest, listener: PermissionResults.Listener?) {
        // With a null listener the safe call skips the whole call, check included.
        listener?.onResult(check(request.permissions.asList()))
    }

    /** Answers the request made under [requestCode], once; other codes are not this handler's. */
    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        val listener = pending.remove(requestCode) ?: return
        val alreadyGranted = pendingGranted.remove(requestCode).orEmpty()
        // Example: asked for A, B and C with A already granted, the system is asked for B and C;
        // if it grants B, granted is A and B and denied is C. A missing grant result counts as not
        // granted.
        val granted = alreadyGranted + permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED }
        listener.onResult(PermissionResults(granted, permissions.filterNot { it in granted }))
    }

    private fun check(permissions: List<String>): PermissionResults {
        val (granted, denied) = permissions.partition {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
        return PermissionResults(granted, denied)
    }
}
