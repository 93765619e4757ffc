package permissions

import android.content.pm.PackageManager
import logging.Logger2

/**
 * Receives every activity's permission results after the activity's own handling, and logs which
 * permissions were granted or denied.
 */
object PermissionResultHandler {
    private const val TAG = "PermissionResult"

    fun onResult(permissions: Array<out String>, grantResults: IntArray) {
        permissions.forEachIndexed { i, permission ->
            val granted = grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED
            Logger2.info(TAG) { "$permission granted=$granted" }
        }
    }
}
