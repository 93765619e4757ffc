/*
 * Uploads a whole file as one multipart chunk tied to a requestID and checks the reply.
 * buildUploadBody wraps the file, in ProgressRequestBody when a listener is given. uploadFile
 * sends it synchronously and passes writeTimeout as a WRITE_TIMEOUT header value. Failures become
 * UploadException codes 1006 to 1008.
 */
package upload2

import com.dalveren.android.base.common.gson.Gsons
import exception.UploadException
import json.JsonUtils
import logging.Logger2 as Logger
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import progress.ProgressListener
import progress.ProgressRequestBody
import com.google.gson.reflect.TypeToken
import java.io.File

class FileUploader(
    private val writeTimeout: Int
) {

    companion object {
        private const val TAG = "GFSUploader"
    }

    fun uploadFile(
        requestService: IUploadRequestService,
        file: File,
        requestID: String,
        listener: ProgressListener?
    ): ChunkUploadResponse {
        val requestBody = buildUploadBody(file, requestID, listener)

        val response =
            requestService
                .uploadFile(
                    hashMapOf("Content-type" to "multipart/form-data; boundary=UploadChunkRequest",
                            "WRITE_TIMEOUT" to writeTimeout.toString()),
                    requestBody
                ).execute()

        // Follows obtainFile's error handling, but uses code 1006 and attaches the requestID.
        if (!response.isSuccessful()) {
            val errorBody = response.errorBody()?.string()
            Logger.error(TAG) { "[upload] ${file.name} fail, errorBody=$errorBody." }
            val errorResponse = errorBody?.let {
                JsonUtils.fromJson<CommonErrorResponse>(
                    Gsons.gson(),
                    it,
                    object : TypeToken<CommonErrorResponse>() {}.type
                )
            }
            throw UploadException(1006, "upload file request fail", file, requestID, errorResponse)
        }

        val body = response.body()
        Logger.info(TAG) { "[upload] file[$file] success." }
        // A 2xx reply still fails with 1007 if the body is missing, and with 1008 if fileName is
        // null or empty. No other field is checked.
        if (body == null) {
            throw UploadException(1007, "upload file response empty", file, requestID)
        } else if (body.fileName.isNullOrEmpty()) {
            throw UploadException(1008, "upload file response return empty name", file, requestID)
        } else {
            return body
        }
    }

    fun buildUploadBody(file: File, requestID: String, listener: ProgressListener?): RequestBody {
        var requestFile: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        if (listener != null) {
            requestFile = ProgressRequestBody(requestFile, listener)
        }

        return MultipartBody.Builder("UploadChunkRequest")
            .addFormDataPart("requestID", requestID)
            .addFormDataPart("chunkID", "0")
            .addFormDataPart("file", file.name, requestFile)
            .build()
    }
}
