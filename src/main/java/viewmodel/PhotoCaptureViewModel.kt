package viewmodel

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import androidx.camera.core.Camera
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import config.CameraConfig
import databinding.AutoDeliveryConfigStore
import dispatchers.AppDispatchers
import kotlinx.coroutines.launch
import logging.Logger2
import java.io.File

/**
 * State of a photo capture screen: whether the camera may be used, the camera to bind, the photo taken
 * (shown in place of the controls until it is retaken) and the flashlight.
 */
class PhotoCaptureViewModel(application: Application) : AndroidViewModel(application) {

    val cameraPermissionGranted = MutableLiveData(
        ContextCompat.checkSelfPermission(application, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    )
    val cameraEvent = MutableLiveData<CameraEvent>()
    val okActivated = MutableLiveData(false)
    val photoShown = MutableLiveData(false)
    val flashOn = MutableLiveData(false)

    private var camera: Camera? = null
    private var initialCamera = CameraConfig.CAMERA_BACK

    /** Asks the screen to bind the camera [initialCamera] (CameraConfig.CAMERA_FRONT or CAMERA_BACK). */
    fun initCamera(owner: LifecycleOwner, initialCamera: Int) {
        this.initialCamera = initialCamera
        val config = CameraConfig.of(initialCamera)
        Logger2.info(TAG) { "initCamera() >>> ${config.name} for $owner" }
        cameraEvent.value = CameraEvent.ReadyToBindPreview(config)
    }

    fun onCameraBound(bound: Boolean, camera: Camera?) {
        this.camera = camera
        if (!bound) {
            cameraEvent.value = CameraEvent.CameraInitFailed
        }
    }

    fun toggleFlash() {
        val on = flashOn.value != true
        camera?.cameraControl?.enableTorch(on)
        flashOn.value = on
    }

    /** Keeps the frame the preview shows as a JPEG and shows it to confirm. */
    fun takePicture(binding: AutoDeliveryConfigStore) {
        val frame = binding.previewView.bitmap
        if (frame == null) {
            Logger2.warn(TAG) { "takePicture() >>> the preview shows nothing" }
            return
        }
        val dir = File(getApplication<Application>().cacheDir, PHOTO_DIR)
        viewModelScope.launch(AppDispatchers.io) {
            val file = File(dir.apply { mkdirs() }, "photo_${System.currentTimeMillis()}.jpg")
            file.outputStream().use { frame.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it) }
            photoShown.postValue(true)
            okActivated.postValue(true)
            cameraEvent.postValue(CameraEvent.PhotoObtained(Uri.fromFile(file), 0))
        }
    }

    /** Back to the camera after the photo was dropped. */
    fun retake(owner: LifecycleOwner) {
        photoShown.value = false
        okActivated.value = false
        initCamera(owner, initialCamera)
    }

    fun onOkClick() {
        if (okActivated.value == true) {
            cameraEvent.value = CameraEvent.OkClicked
        }
    }

    companion object {
        private const val TAG = "PhotoCaptureViewModel"
        private const val PHOTO_DIR = "photo_capture"
        private const val JPEG_QUALITY = 90
    }
}
