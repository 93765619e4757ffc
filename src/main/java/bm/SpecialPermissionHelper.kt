package bm

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import permission.MiuiPopupChecker
import permission.PopupPermissionChecker
import permission.VivoPopupChecker

/**
 * The permission some systems ask for before an app may open pages from the background (pop-up windows): MIUI
 * and Vivo have their own switch; elsewhere no special permission is needed.
 */
object SpecialPermissionHelper {

    fun hasPermission(activity: Activity): Boolean = checker()?.canShowPopup(activity) ?: true

    /** Opens the app's settings page, where the driver turns the switch on. */
    fun requestPermission(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
        )
    }

    private fun checker(): PopupPermissionChecker? = when (Build.MANUFACTURER.lowercase()) {
        "xiaomi" -> MiuiPopupChecker()
        "vivo" -> VivoPopupChecker()
        else -> null
    }
}
