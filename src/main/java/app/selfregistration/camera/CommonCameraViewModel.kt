/*
 * Uploads a captured photo through MitUploader and reports progress and outcome through LiveData
 * fields inherited from BaseCameraViewModel. uploadFromPath checks the path and the file before
 * starting the upload in a coroutine. Progress percentages are posted as they arrive, and the end
 * result goes to onUploadSuccess or onUploadError, both of which move uploadPicState to FINISH.
 */
package app.selfregistration.camera

import androidx.lifecycle.viewModelScope
import app.model.image.BaseCameraViewModel
import app.resource.ResourceUtils
import com.dalveren.foody.driver.selfregistration.camera.common.UploadPicState
import com.dalveren.foody.driver.th.R
import logging.Logger2
import kotlinx.coroutines.launch
import dispatchers.AppDispatchers
import media.MitUploader

class CommonCameraViewModel : BaseCameraViewModel() {

    override fun uploadFromPath(path: String?) {
        if (path == null) {
            onUploadError("uploadByMMS() >>> path is null.")
            return
        }

        // The returned file is not used further; a null result stops the flow before any upload
        // starts.
        val file = getFile(path)
        if (file == null) {
            onUploadError("uploadByMMS() >>> getFile failed")
            return
        }

        uploadSlcPhotoForMit(path)
    }

    override fun onUploadError(msg: String) {
        val TAG = "CommonCameraViewModel"
        Logger2.error(TAG) { msg }

        // The user sees a generic server-error string, while msg goes only to the log.
        err.postValue(ResourceUtils.getResString(R.string.server_error))
        uploadPicState.postValue(UploadPicState.FINISH)
    }

    override fun onUploadSuccess(url: String?) {
        super.onUploadSuccess(url)
        uploadResult.postValue(BaseCameraViewModel.UploadResult(url))
        uploadPicState.postValue(UploadPicState.FINISH)
        onCameraDismiss.postValue(true)
    }

    fun uploadSlcPhotoForMit(path: String) {
        viewModelScope.launch(AppDispatchers.async) {
            val path = MitUploader.upload(path) { percentage ->
                Logger2.debug("CommonCameraViewModel") {
                    "uploadSLCPhotoForMIT() >>> percentage = $percentage"
                }
                uploadPercentage.postValue(percentage)
            }

            if (path != null) {
                onUploadSuccess(path)
            } else {
                onUploadError("uploadSLCPhotoForMIT() >>> failed")
            }
        }
    }
}
