/*
 * Camera view model for the selfie step that uploads the captured image to S3 under
 * "driver-selfie", or, when realUpload is false, simulates success after a random delay. The
 * overridden callbacks add upload tracking on start and success; on error they report with a tag
 * and end the upload.
 */
package selfie

import androidx.lifecycle.viewModelScope
import app.model.image.BaseCameraViewModel
import com.dalveren.foody.driver.selfregistration.camera.common.UploadPicState
import dispatchers.AppDispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger2
import tracking.UploadTracker

class SelfieTipCameraViewModel : BaseCameraViewModel() {

    // Config flag to control real file upload
    // Will fake upload if false
    var realUpload = true

    override fun upload(uri: String?) {
        Logger2.info(TAG) { "upload() >>> path:$uri  realUpload:$realUpload" }

        if (!realUpload) {
            // Fake upload, delay 1s - 1.5s
            viewModelScope.launch(AppDispatchers.io()) {
                // Picks a delay from 1000 to 1500 ms inclusive, for example 1234.
                val time = (1000L..1500L).random()
                delay(time)
                // postValue is used because this coroutine runs on the io dispatcher, off the main
                // thread.
                uploadPicState().postValue(UploadPicState.FINISH)
                // Clearing progress and setting uploadEnded to true is the same pair that
                // onUploadError posts, so observers see the end the same way on both paths.
                uploadProgress().postValue(null)
                uploadEnded().postValue(true)
            }
            return
        }
        uploadToS3(uri, "driver-selfie")
    }

    override fun onUploadStart() {
        super.onUploadStart()
        UploadTracker.trackUploadStart()
    }

    override fun onUploadError(errMsg: String) {
        // Reports under the tag "uploads3_selfie", then clears progress and signals the end
        // itself.
        super.reportUploadError(errMsg, "uploads3_selfie")
        uploadProgress().postValue(null)
        uploadEnded().postValue(true)
    }

    override fun onUploadSuccess(url: String?) {
        super.onUploadSuccess(url)
        UploadTracker.trackUploadSuccess()
    }

    companion object {
        private const val TAG = "SelfieTipCameraViewModel"
    }
}
