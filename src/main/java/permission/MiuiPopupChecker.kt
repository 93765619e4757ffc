/*
 * Decides whether popups may be shown. It reads an app-op result through reflection on
 * AppOpsManager. The check is skipped for the ROM versions listed, and on Android Q and later the
 * overlay permission is also required.
 */
package permission

import android.app.AppOpsManager
import android.content.Context
import android.os.Build
import android.os.Process
import logging.Logger2 as Logger
import rom.RomVersionProvider

class MiuiPopupChecker : PopupPermissionChecker {

    override fun canShowPopup(context: Context): Boolean {
        // For these ROM versions popups are allowed at once, and neither the app-op check nor the
        // overlay check runs.
        if (RomVersionProvider.getRomVersion() in listOf("V5", "V6", "V7")) return true

        var openWindow = true

        // Any failure here, such as a missing method, a wrong return type or a SecurityException,
        // is only logged. openWindow then stays true, so a failed lookup counts as allowed.
        try {
            val ops = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            val method = ops.javaClass.getMethod(
                "checkOpNoThrow",
                Integer.TYPE,
                Integer.TYPE,
                String::class.java
            )
            val result = method.invoke(ops, 10021, Process.myUid(), context.packageName) as Int
            // Only MODE_ALLOWED grants the popup. Ignored, errored and default modes all deny it.
            openWindow = result == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            Logger.error(TAG, NoSuchMethodMessage(e))
        }

        // On Q and later both the app-op result and the overlay permission must allow the popup.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            openWindow && OverlayPermissionChecker().canShowPopup(context)
        } else {
            openWindow
        }
    }

    companion object {
        private const val TAG = "MiuiBackgroundPopupChecker"
    }

    internal class NoSuchMethodMessage(private val exception: Exception) :
        () -> String {
        override fun invoke(): String {
            return "checkPermission() >>> NoSuchMethodException while getting method:$exception"
        }
    }
}
