package app.model.image

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.resource.ResourceUtils
import com.dalveren.foody.camera.service.EnumCameraActivityUiMode
import com.dalveren.foody.driver.selfregistration.camera.common.UploadPicState
import com.dalveren.foody.driver.th.R
import dispatchers.AppDispatchers
import kotlinx.coroutines.launch
import logging.Logger2
import media.MitUploader
import java.io.File

/**
 * State of a self-registration camera screen: preview or confirm mode, the photo taken, and its upload
 * (progress, result, error). A confirmed photo goes upload -> uploadFromPath -> logDriverInfo -> uploadImage,
 * a failure onUploadError -> logUploadRegistration -> handleError: subclasses override the step they name.
 * Some steps have a second name (writeLog, uploadToS3, ...), each calling the step it names.
 */
open class BaseCameraViewModel : ViewModel() {

    class UploadResult(val url: String?)

    val uiMode = MutableLiveData(EnumCameraActivityUiMode.PREVIEW)
    val photoPath = MutableLiveData<String?>()
    val err = MutableLiveData<String?>()
    val uploadPicState = MutableLiveData<UploadPicState>()
    val uploadPercentage = MutableLiveData<Int?>()
    val uploadResult = MutableLiveData<UploadResult>()
    val onCameraDismiss = MutableLiveData<Boolean>()

    fun uiModeLiveData(): LiveData<EnumCameraActivityUiMode> = uiMode

    fun uploadPicState(): MutableLiveData<UploadPicState> = uploadPicState

    fun uploadProgress(): MutableLiveData<Int?> = uploadPercentage

    fun uploadEnded(): MutableLiveData<Boolean> = onCameraDismiss

    /** Keeps the JPEG the camera took in [dir] and shows it for confirmation. */
    fun savePhoto(data: ByteArray, dir: File) {
        viewModelScope.launch(AppDispatchers.io) {
            val file = try {
                dir.mkdirs()
                File(dir, "photo_${System.currentTimeMillis()}.jpg").apply { writeBytes(data) }
            } catch (e: Exception) {
                Logger2.error(TAG, "savePhoto() >>> failed", e)
                err.postValue(ResourceUtils.getResString(R.string.camera_photo_failed))
                return@launch
            }
            photoPath.postValue(file.path)
            uiMode.postValue(EnumCameraActivityUiMode.CONFIRM)
        }
    }

    /** Drops the photo taken and goes back to the preview. */
    fun retake() {
        photoPath.value?.let { File(it).delete() }
        photoPath.value = null
        uiMode.value = EnumCameraActivityUiMode.PREVIEW
    }

    /** Uploads the photo taken, unless an upload is under way. */
    fun confirm() {
        if (uploadPicState.value == UploadPicState.UPLOADING) return
        upload(photoPath.value)
    }

    open fun upload(uri: String?) {
        uploadFromPath(uri)
    }

    open fun uploadFromPath(path: String?) {
        logDriverInfo(path)
    }

    open fun logDriverInfo(msg: String?) {
        uploadImage(msg, "self-registration")
    }

    /** Uploads the photo at [path] to the image service; [type] names the photo in the log. */
    fun uploadImage(path: String?, type: String) {
        val file = getFile(path)
        if (file == null) {
            onUploadError("uploadImage($type) >>> no photo at $path")
            return
        }
        onUploadStart()
        viewModelScope.launch(AppDispatchers.io) {
            val imageId = MitUploader.upload(file.path) { percentage -> uploadPercentage.postValue(percentage) }
            if (imageId != null) {
                onUploadSuccess(imageId)
            } else {
                onUploadError("uploadImage($type) >>> failed")
            }
        }
    }

    fun writeLog(msg: String?, type: String) = uploadImage(msg, type)

    fun uploadToS3(uri: String?, type: String) = uploadImage(uri, type)

    open fun onUploadStart() {
        uploadPicState.postValue(UploadPicState.UPLOADING)
        uploadPercentage.postValue(0)
    }

    open fun onUploadSuccess(url: String?) {
        Logger2.info(TAG) { "onUploadSuccess() >>> $url" }
        uploadPercentage.postValue(null)
        uploadResult.postValue(UploadResult(url))
        uploadPicState.postValue(UploadPicState.FINISH)
        onCameraDismiss.postValue(true)
    }

    open fun onUploadError(msg: String) {
        logUploadRegistration(msg)
    }

    open fun logUploadRegistration(msg: String) {
        handleError(msg, "uploads3")
    }

    /** Logs a failed upload under [event] and tells the screen, which stays open to try again. */
    fun handleError(msg: String, event: String) {
        Logger2.error(TAG) { "$event: $msg" }
        err.postValue(ResourceUtils.getResString(R.string.server_error))
        uploadPercentage.postValue(null)
        uploadPicState.postValue(UploadPicState.FINISH)
    }

    fun writeUploadLog(msg: String, event: String) = handleError(msg, event)

    fun reportUploadError(msg: String, event: String) = handleError(msg, event)

    /** The file at [path] (a plain path or a file:// URI) when it exists. */
    fun getFile(path: String?): File? {
        if (path.isNullOrBlank()) return null
        return File(path.removePrefix("file://")).takeIf { it.isFile }
    }

    companion object {
        private const val TAG = "BaseCameraViewModel"
    }
}
