package camera

import android.app.Activity
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.camera.model.PhotoCaptureConfig
import json.JsonConverter
import service.ServiceLocator

/**
 * Opens the camera page for a picture. [mode] is the capture scene the caller names, the
 * config travels as JSON; the page answers [activity] under [requestCode] with "K_PICTURE_RESULT".
 */
object CameraLauncher {
    const val ROUTE = "/driver/camera"
    const val KEY_CAMERA_MODE = "K_CAMERA_MODE"
    const val KEY_CAPTURE_CONFIG = "K_PHOTO_CAPTURE_CONFIG"
    const val KEY_PICTURE_RESULT = "K_PICTURE_RESULT"

    /** False when no page answers the route. */
    fun launch(mode: Int, activity: Activity, requestCode: Int, config: PhotoCaptureConfig): Boolean =
        ServiceLocator.get(IRouterService::class.java)
            ?.build(ROUTE)
            ?.putInt(KEY_CAMERA_MODE, mode)
            ?.putString(KEY_CAPTURE_CONFIG, JsonConverter.toJson(config))
            ?.startForResult(activity, requestCode)
            ?: false
}
