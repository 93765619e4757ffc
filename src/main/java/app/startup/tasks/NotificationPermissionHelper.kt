/*
 * Prompts the user with a dialog whenever notifications are off, and sends the dialog's settings
 * button either to the system permission request or to the app's notification settings screen.
 * checkPermissionOnce prompts at most once per process through a flag, while recheckPermission
 * prompts on every call. Only one dialog is kept in the dialog field, and a new prompt dismisses
 * the previous one. Impressions and button clicks are reported through TrackerUtils, with the
 * entrance taken from the top activity. Apart from the object's fields, the only stored state is
 * one private preferences file named by TAG.
 */
package app.startup.tasks

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.foreground.AppContextHolder
import app.foreground.ForegroundTracker
import app.resource.ResourceUtils
import app.tracker.TrackerUtils
import com.google.gson.JsonObject
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.th.R
import logging.Logger2
import dialog.CellularDialog

object NotificationPermissionHelper {

    private const val TAG = "NotificationPermissionCheckTask"
    /**
     * Request code passed to requestPermissions; the grant result comes back to the activity's
     * permission callback under this code.
     */
    private const val REQUEST_NOTIFICATION_PERMISSION_CODE = 1100
    /**
     * Set just before the first system permission request, and later used to tell a permanent
     * denial apart from a first request.
     */
    private const val KEY_REQUESTED = "requested"
    /**
     * Nothing here resets it, so checkPermissionOnce shows at most one prompt per process.
     */
    private var permissionCheckStarted = false
    /**
     * The dialog built by the last prompt, or null once its own dismiss listener has run.
     */
    private var dialog: CellularDialog? = null

    fun checkPermissionOnce(activity: Activity) {
        if (permissionCheckStarted) return
        permissionCheckStarted = true
        showPermissionDialog(activity)
    }

    fun recheckPermission(activity: Activity) {
        showPermissionDialog(activity)
    }

    private fun showPermissionDialog(activity: Activity) {
        if (!isNotificationEnabled()) {
            Logger2.info(TAG, DisabledLog)
            runCatching {
                // Exceptions from dismissing the old dialog are swallowed, so they cannot stop the
                // new prompt from being built.
                if (dialog?.isShowing == true) {
                    dialog?.dismiss()
                }
            }
            // The dismiss listener is created before the dialog exists, so it reads this variable,
            // which is filled in once create() has returned.
            var created: CellularDialog? = null
            dialog = CellularDialog.Builder.TextBuilder()
                .setContent(ResourceUtils.getResString(R.string.dialog_notification_permission_content))
                .setPositiveButton(ResourceUtils.getResString(R.string.setting), { dialog, _ ->
                    onSettingsClicked(dialog)
                })
                .setNegativeButton(ResourceUtils.getResString(R.string.later), { dialog, _ ->
                    onLaterClicked(dialog)
                })
                .setOnDismissListener {
                    // Dialog dismissal is delivered later, so the old dialog's listener can run
                    // after the field already holds the new one. The identity check keeps it from
                    // clearing the newer dialog.
                    if (dialog === created) onDialogDismissed(it)
                }.build(false)
                .create(activity)
            created = dialog
            runCatching {
                dialog?.show()
            }
            // Runs after show() is attempted; an exception inside show() is swallowed and does not
            // skip this.
            trackImpression()
        }
    }

    private fun trackImpression() {
        val params = JsonObject()
        params.addProperty("entrance", entrance())
        TrackerUtils.track(
            "foody_driver_dynamic_page_type",
            "notification_authorization_reminder_popup",
            "button",
            "impression",
            params
        )
    }

    private fun entrance(): String {
        val topActivity = ForegroundTracker.topActivity
        // Any other top activity, including none, is reported as the login entrance.
        return if (topActivity is MainActivity) "foody_driver_homepage" else "foody_driver_login"
    }

    private fun onLaterClicked(dialog: DialogInterface) {
        trackButtonClick("later")
    }

    private fun onSettingsClicked(dialog: DialogInterface) {
        // Acts on the current top activity, not on the one the dialog was created with. With none
        // in the foreground, the click is dropped before it is tracked.
        val activity = ForegroundTracker.topActivity ?: return
        requestPermission(activity)

        trackButtonClick("settings")
    }

    private fun onDialogDismissed(dialog: DialogInterface) {
        this.dialog = null
    }

    private fun isNotificationEnabled(): Boolean {
        // From Android 13 the runtime POST_NOTIFICATIONS grant decides. Earlier versions have no
        // such permission, so the app-level notification switch is read instead.
        val enabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                AppContextHolder.appContext,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            try {
                NotificationManagerCompat.from(AppContextHolder.appContext).areNotificationsEnabled()
            } catch (e: Exception) {
                Logger2.error(TAG, NotificationCheckErrorLog(e))
                // A failed check counts as enabled, so an error never leads to a prompt.
                true
            }
        }
        Logger2.debug(TAG, NotificationEnabledLog(enabled))
        return enabled
    }

    private fun requestPermission(activity: Activity) {
        // Checked again at click time, so a grant made while the dialog was open leads to no
        // request.
        if (isNotificationEnabled()) {
            Logger2.debug(TAG, AlreadyGrantedLog)
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            openNotificationSettings()
        } else {
            // True after an earlier denial, so settings is opened instead of asking again. It is
            // false both on the first request and after a permanent denial, when the system shows
            // no dialog; a request made before tells the two apart.
            val permission = ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                Manifest.permission.POST_NOTIFICATIONS
            )
            val prefs = AppContextHolder.appContext.getSharedPreferences(TAG, Context.MODE_PRIVATE)
            // Trace: on the first click the rationale and the flag are both false, so the system
            // request is made. After one denial the rationale is true, and after a permanent
            // denial the flag is true, so both later cases open settings.
            if (permission || prefs.getBoolean(KEY_REQUESTED, false)) {
                openNotificationSettings()
            } else {
                // Written before the system dialog opens, so every later click goes to settings
                // whatever the user answers.
                prefs.edit().putBoolean(KEY_REQUESTED, true).apply()
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    REQUEST_NOTIFICATION_PERMISSION_CODE
                )
            }
        }
    }

    private fun openNotificationSettings() {
        Logger2.info(TAG, GotoSettingsLog)
        val i = Intent()
        // Both branches use the same action and differ only in how the package is passed:
        // EXTRA_APP_PACKAGE from Android 8, and plain "app_package" and "app_uid" extras before
        // that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            i.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            i.putExtra(Settings.EXTRA_APP_PACKAGE, AppContextHolder.appContext.packageName)
        } else {
            i.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            i.putExtra("app_package", AppContextHolder.appContext.packageName)
            i.putExtra("app_uid", AppContextHolder.appContext.applicationInfo.uid)
        }
        // Needed because the activity is started from the application context rather than from an
        // activity.
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // A start failure, such as no matching settings screen, is only logged.
        runCatching {
            AppContextHolder.appContext.startActivity(i)
        }.onFailure { e ->
            Logger2.error(TAG, GotoSettingsFailedLog(e))
        }
    }

    private fun trackButtonClick(buttonType: String) {
        val params = JsonObject()
        params.addProperty("button_type", buttonType)
        params.addProperty("entrance", entrance())
        TrackerUtils.track(
            "foody_driver_dynamic_page_type",
            "notification_authorization_reminder_popup",
            "button",
            "click",
            params
        )
    }

    /**
     * Log messages are passed as () -> String, and each one builds its text only when invoked.
     */
    class NotificationCheckErrorLog(private val e: Exception) : () -> String {
        override fun invoke() = "isNotificationEnabled() >>> error with: ${e.message}"
    }

    class NotificationEnabledLog(private val enabled: Boolean) : () -> String {
        override fun invoke() = "isNotificationEnabled $enabled"
    }

    class GotoSettingsFailedLog(private val e: Throwable) : () -> String {
        override fun invoke() = "gotoSet() >>> failed with ${e.message}"
    }

    object AlreadyGrantedLog : () -> String {
        override fun invoke() = "requestNotificationPermission already have permission"
    }

    object DisabledLog : () -> String {
        override fun invoke() = "isNotificationEnabled false"
    }

    object GotoSettingsLog : () -> String {
        override fun invoke() = "gotoSetting"
    }
}
