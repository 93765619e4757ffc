package shortcut

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import app.foreground.AppContextHolder

/**
 * The app shortcut: a floating button over other apps that brings the driver back to the app. It
 * needs the permission to draw over other apps; without it the shortcut cannot stay on. A "new"
 * label marks the setting until the driver has used it.
 */
object AppShortcutManager {
    private const val KEY_ENABLED = "shortcut_enabled"
    private const val KEY_NEW = "shortcut_show_new"
    private const val KEY_CLICKS = "shortcut_clicks"

    private fun prefs() = AppContextHolder.getAppContext().getSharedPreferences("app_shortcut", Context.MODE_PRIVATE)

    fun isShortcutEnabled(): Boolean = prefs().getBoolean(KEY_ENABLED, false)

    fun setShortcutEnabled(enabled: Boolean) {
        prefs().edit().putBoolean(KEY_ENABLED, enabled).apply()
    }

    fun hasFloatPermission(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(AppContextHolder.getAppContext())

    /** Keeps the setting true to what the app may do: no permission, no shortcut. */
    fun syncShortcutState() {
        if (isShortcutEnabled() && !hasFloatPermission()) setShortcutEnabled(false)
    }

    fun onShortcutButtonClicked() {
        prefs().edit().putInt(KEY_CLICKS, prefs().getInt(KEY_CLICKS, 0) + 1).apply()
    }

    fun shouldShowNewLabel(): Boolean = prefs().getBoolean(KEY_NEW, true)

    fun setShowNewLabel(show: Boolean) {
        prefs().edit().putBoolean(KEY_NEW, show).apply()
    }

    /** Opens the system page where the driver allows drawing over other apps. */
    fun requestFloatPermission(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
        )
    }
}
