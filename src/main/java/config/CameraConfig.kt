package config

import androidx.camera.core.CameraSelector

/** The camera a photo capture screen opens. */
enum class CameraConfig(val cameraSelector: CameraSelector) {
    FRONT(CameraSelector.DEFAULT_FRONT_CAMERA),
    BACK(CameraSelector.DEFAULT_BACK_CAMERA);

    companion object {
        const val CAMERA_FRONT = 1
        const val CAMERA_BACK = 2

        /** The camera for a screen's preferInitialCamera(): CAMERA_FRONT, else the back one. */
        fun of(initialCamera: Int): CameraConfig = if (initialCamera == CAMERA_FRONT) FRONT else BACK
    }
}
