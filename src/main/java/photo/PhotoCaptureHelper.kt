package photo

import android.app.Activity
import camera.CameraLauncher
import com.dalveren.foody.driver.camera.model.PhotoCaptureConfig

/** Starts a picture capture for a scene (the camera page's mode: ID card, document, selfie, profile picture...). */
object PhotoCaptureHelper {
    fun startCapture(scene: Int, activity: Activity, requestCode: Int, config: PhotoCaptureConfig): Boolean =
        CameraLauncher.launch(scene, activity, requestCode, config)
}
