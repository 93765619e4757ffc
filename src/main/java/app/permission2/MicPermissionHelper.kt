package app.permission2

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import app.dialog.AlertDialogBuilder
import app.dialog.CalneRiaUtils
import logging.Logger2
import app.res.ResIds
import app.res.StringRes2
import app.res.StyleRes
import com.dalveren.calneria.core.CallModule
import com.dalveren.calneria.core.calllstate.VoipState
import java.lang.ref.WeakReference

/**
 * Microphone permission helper for CalneRia.
 *
 * Usage:
 * 1. Call [registerLauncher] in Activity.onCreate to register the permission launcher.
 * 2. Call [requestMicPermission] when you need to request microphone permission
 * 3. Call [unregisterLauncher] in Activity.onDestroy to clean up
 *
 * Example:
 * ```kotlin
 * class MyActivity : AppCompatActivity() {
 *     private val micPermissionHelper = MicPermissionHelper()
 *
 *     override fun onCreate(savedInstanceState: Bundle?) {
 *         super.onCreate(savedInstanceState)
 *         micPermissionHelper.registerLauncher(this, object : MicPermissionHelper.PermissionCallback {
 *             override fun onGranted() {
 *                 // Permission granted, you can make call here
 *                 // ...
 *             }
 *
 *             override fun onCancel() {
 *                 // User cancelled or denied permission
 *                 // ...
 *             }
 *         })
 *     }
 *
 *     private fun makeCall() {
 *         micPermissionHelper.requestMicPermission(this)
 *     }
 *
 *     override fun onDestroy() {
 *         super.onDestroy()
 *         micPermissionHelper.unregisterLauncher(this)
 *     }
 * }
 * ```
 */
class MicPermissionHelper : CallModule {

    /**
     * onGranted fires whenever RECORD_AUDIO is held; onCancel comes only from the dialog's
     * negative button.
     */
    interface PermissionCallback {
        fun onGranted()
        fun onCancel()
    }

    // Use Activity identity as key so each Activity has its own launcher & callback
    private val launchers = mutableMapOf<String, ActivityResultLauncher<Array<String>>>()
    /**
     * Shares keys with launchers, but has no entry when registered with a null callback.
     */
    private val callbacks = mutableMapOf<String, PermissionCallback>()

    /**
     * Both are requested together in one launch.
     */
    private var permissions = arrayOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_PHONE_STATE
    )

    // Keep reference to the currently showing dialog so it can be dismissed
    // before a new one is shown.
    private var dialogRef: WeakReference<AlertDialogBuilder>? = null

    /**
     * Register the permission launcher for an Activity
     * Call this in Activity.onCreate
     *
     * @param activity The activity that will request permission
     * @param callback Callback for permission result
     */
    fun registerLauncher(activity: AppCompatActivity, callback: PermissionCallback?) {
        // Clean up any existing launcher for this activity
        unregisterLauncher(activity)

        // Launcher and callback are found again only by this toString() key, so it must differ per
        // activity instance. The androidx result API expects registration before the activity
        // reaches STARTED, hence onCreate.
        val key = activity.toString()

        // Register new launcher
        val launcher = activity.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { isGranted ->
            Logger2.info(TAG) { "callback : isGranted $isGranted" }

            when {
                // The result map is only logged. Just RECORD_AUDIO is re-checked, so a denied
                // READ_PHONE_STATE still leads to onGranted.
                CalneRiaUtils.hasPermission(
                    activity, Manifest.permission.RECORD_AUDIO
                ) -> callback?.onGranted()
                else -> showMicDialog(activity, callback)
            }
        }

        launchers[key] = launcher
        // A null callback leaves no entry, so later results reach nobody.
        callback?.let { callbacks[key] = it }
    }

    /**
     * Request microphone permission
     * Call this when you need to request microphone permission
     *
     * @param activity The activity that registered the launcher
     */
    fun requestMicPermission(activity: Activity) {
        val key = activity.toString()
        // Without registration this is null; the dialog still shows but its outcome goes
        // unreported.
        val thisCallback = callbacks[key]

        // The system prompt is never launched from here; the dialog's positive button launches it.
        when {
            // Permission already granted, call callback directly
            CalneRiaUtils.hasPermission(
                activity, Manifest.permission.RECORD_AUDIO
            ) -> thisCallback?.onGranted()

            // Permission denied, show dialog
            else -> showMicDialog(activity, thisCallback)
        }
    }

    /**
     * Show microphone permission dialog
     */
    fun showMicDialog(activity: Activity, callback: PermissionCallback?) {
        // Dismiss existing dialog if any
        try {
            // Only the last dialog is tracked; a cleared weak reference skips the dismiss.
            dialogRef?.get()?.dismiss()
        } catch (t: Throwable) {
            Logger2.error(TAG) { "showMicrophoneDialog() >>> $t" }
        }

        // This one flag picks the positive label and is passed on to choose the positive action.
        val isShowPermissionRationale = CalneRiaUtils.shouldShowPermissionRationale(
            activity, Manifest.permission.RECORD_AUDIO
        )

        val dialog = AlertDialogBuilder(activity, StyleRes.dialogStyle)
            .setViewText(
                ResIds.titleId,
                StringRes2.titleText
            )
            .setViewText(
                ResIds.messageId,
                StringRes2.messageText
            )
            .setViewText(
                ResIds.negativeId,
                StringRes2.negativeText
            )
            .setViewText(
                ResIds.positiveId,
                if (isShowPermissionRationale) StringRes2.allowText else StringRes2.settingsText
            )
            .setViewClickListener(ResIds.negativeId) { onDialogNegative(callback, it) }
            .setViewClickListener(ResIds.positiveId) { onDialogPositive(isShowPermissionRationale, activity, it) }

        // With back and outside taps disabled, onCancel can only come from the negative button.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()

        // Kept weak so this helper alone does not keep the dialog reachable.
        dialogRef = WeakReference(dialog)

        // Log when the dialog is shown while no call is ringing.
        if (getCallManager().getStateLiveData().value != VoipState.RINGING) {
            Logger2.error(TAG) { "showMicrophoneDialog() >>> " + "MAKE CALL NO MIC PERMISSION" }
        }
    }

    /**
     * Unregister permission launcher and clean up
     * Call this in Activity.onDestroy
     *
     * @param activity The activity that registered the launcher
     */
    fun unregisterLauncher(activity: AppCompatActivity) {
        val key = activity.toString()
        // remove returns null for unknown keys, so a repeated or unmatched unregister does
        // nothing.
        launchers.remove(key)?.unregister()
        callbacks.remove(key)
    }

    private fun onDialogNegative(callback: PermissionCallback?, view: View) {
        callback?.onCancel()
    }

    /**
     * isShow is the rationale flag captured when the dialog was built, not re-read on click.
     */
    private fun onDialogPositive(isShow: Boolean, activity: Activity, view: View) {
        when {
            !isShow -> {
                // A package URI for this app tells the details-settings screen which app's page to
                // open.
                val packageUri = Uri.fromParts(
                    "package", activity.packageName, null
                )
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .apply {
                        data = packageUri
                    }
                activity.startActivity(intent)
            }
            else -> {
                val key = activity.toString()
                val launcher = launchers[key]
                if (launcher != null) {
                    // Both permissions are requested, but the result handler only checks
                    // RECORD_AUDIO.
                    launcher.launch(permissions)
                } else {
                    Logger2.info(TAG) { "requestPermission: no launcher found for $key" }
                }
            }
        }
    }

    companion object {
        private const val TAG = "CalneRia[PermissionCheck]"
    }
}
