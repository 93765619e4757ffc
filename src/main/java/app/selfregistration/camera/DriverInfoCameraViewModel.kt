/*
 * Delegates uploads to the base uploadImage with "driver-info", and errors to handleError with a
 * fixed tag.
 */
package app.selfregistration.camera

import app.model.image.BaseCameraViewModel

class DriverInfoCameraViewModel : BaseCameraViewModel() {

    override fun uploadFromPath(path: String?) {
        uploadImage(path, "driver-info")
    }

    override fun onUploadError(msg: String) {
        handleError(msg, "uploads3_self_registration")
    }
}
