package viewmodel

import android.net.Uri
import config.CameraConfig

/** What the photo capture screen's view model asks the screen to do, or tells it. */
sealed class CameraEvent {
    /** Bind the preview and capture use cases to the camera [config]. */
    class ReadyToBindPreview(val config: CameraConfig) : CameraEvent()

    /** No camera could be bound. */
    object CameraInitFailed : CameraEvent()

    /** A photo was taken and kept at [uri], turned by [degrees]. */
    class PhotoObtained(val uri: Uri, val degrees: Int) : CameraEvent()

    /** "OK" was tapped with a photo taken. */
    object OkClicked : CameraEvent()
}
