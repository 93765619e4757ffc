package profilecamera

import app.model.image.BaseCameraViewModel

/** The avatar camera of self-registration. */
class NewProfileCameraViewModel : BaseCameraViewModel() {

    /** Back in the preview: the last attempt's error and progress no longer apply. */
    fun onPreviewMode() {
        err.value = null
        uploadPercentage.value = null
    }
}
