package locale.language

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.tracker.TrackerUtils

/**
 * The permissions the app asks for, as switches: camera and photos (runtime permissions, asked
 * when switched on) and drawing over other apps (the system page). A permission can only be taken
 * back on the system's app page, which a switch turned off opens. States are read again each time
 * the screen starts.
 */
class SystemSettingsViewModel : ViewModel() {
    val cameraGranted = MutableLiveData(false)
    val albumGranted = MutableLiveData(false)
    val displayOverGranted = MutableLiveData(false)

    fun onActivityStart(activity: Activity) {
        cameraGranted.value = granted(activity, Manifest.permission.CAMERA)
        albumGranted.value = granted(activity, albumPermission())
        displayOverGranted.value = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity)
    }

    fun onAccessCameraChanged(activity: Activity, checked: Boolean) =
        onRuntimeSwitch(activity, checked, Manifest.permission.CAMERA, REQUEST_CAMERA)

    fun onAlbumAccessChanged(activity: Activity, checked: Boolean) =
        onRuntimeSwitch(activity, checked, albumPermission(), REQUEST_ALBUM)

    fun onDisplayOverChanged(activity: Activity, checked: Boolean) {
        if (checked == displayOverGranted.value) return
        activity.startActivity(
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
        )
    }

    fun onPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CAMERA || requestCode == REQUEST_ALBUM) onActivityStart(activity)
    }

    fun trackView(action: String) {
        TrackerUtils.track("foody_driver_system_settings", operation = action)
    }

    private fun onRuntimeSwitch(activity: Activity, checked: Boolean, permission: String, requestCode: Int) {
        val has = granted(activity, permission)
        when {
            checked && !has -> ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
            !checked && has -> openAppSettings(activity)
            else -> onActivityStart(activity)
        }
    }

    private fun openAppSettings(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
        )
    }

    private fun granted(activity: Activity, permission: String) =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    private fun albumPermission(): String =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES
        else Manifest.permission.READ_EXTERNAL_STORAGE

    private companion object {
        const val REQUEST_CAMERA = 3101
        const val REQUEST_ALBUM = 3102
    }
}
