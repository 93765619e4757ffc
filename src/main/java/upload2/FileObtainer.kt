/*
 * Builds a form-encoded obtain-file request from a FileUploadInfo and executes it synchronously
 * through IUploadRequestService. buildObtainFileBody reuses or computes the MD5 and fills the
 * fields through the add helpers. obtainFile sends the request and turns an HTTP failure or an
 * empty body into an UploadException. The instance holds no state.
 */
package upload2

import com.dalveren.android.base.common.checker.FileChecker
import com.dalveren.android.base.common.gson.Gsons
import exception.UploadException
import json.JsonUtils
import logging.Logger2 as Logger
import okhttp3.FormBody
import okhttp3.RequestBody
import com.google.gson.reflect.TypeToken
import request.FileUploadInfo

class FileObtainer {

    /**
     * When value is null the key is left out entirely, and the builder is returned unchanged so
     * calls still chain.
     */
    fun addNonNullField(
        formBodyBuilder: FormBody.Builder,
        key: String,
        value: String?
    ): FormBody.Builder = value?.let { formBodyBuilder.add(key, it) } ?: formBodyBuilder

    fun addIntField(
        formBodyBuilder: FormBody.Builder,
        key: String,
        value: Int
    ): FormBody.Builder = formBodyBuilder.add(key, value.toString())

    fun addLongField(
        formBodyBuilder: FormBody.Builder,
        key: String,
        value: Long
    ): FormBody.Builder = formBodyBuilder.add(key, value.toString())

    /**
     * Unlike addNonNullField, a null value is sent as "0" rather than omitted.
     */
    fun addIntegerField(
        formBodyBuilder: FormBody.Builder,
        key: String,
        value: Int?
    ): FormBody.Builder = formBodyBuilder.add(key, (value ?: 0).toString())

    //obtain file request param
    fun buildObtainFileBody(info: FileUploadInfo): RequestBody {
        // A null or blank md5 makes the code hash the file. If hashing returns null, the request
        // is aborted with a RuntimeException.
        val md5 = if (info.md5.isNullOrBlank()) {
            FileChecker.md5(info.file) ?: throw RuntimeException("can't obtain md5")
        } else {
            info.md5!!
        }
        // The length is read once, so chunksize and filesize cannot differ even if the file
        // changes between reads.
        val fileSize = info.file.length()
        return FormBody.Builder().apply {
            addIntegerField(this, "sender", info.sender)
            addNonNullField(this, "token", info.token)                              // can be null
            addIntField(this, "chunknum", 1)                                        // always 1
            addLongField(this, "chunksize", fileSize)                               // same as filesize
            add("md5", md5)
            addLongField(this, "filesize", fileSize)
            addIntField(this, "from", info.from)
            addIntField(this, "type", info.type)
            addIntField(this, "app", info.app)
            addIntField(this, "os", 1)
        }.build()
    }

    //obtain file
    fun obtainFile(requestService: IUploadRequestService, info: FileUploadInfo): ObtainFileResponse {
        val response = requestService
            .obtainFile(hashMapOf("Content-type" to "application/x-www-form-urlencoded"), buildObtainFileBody(info))
            .execute()

        // A non-2xx reply raises code 1003. The error body is read only once because OkHttp's
        // string() consumes it. The parsed error stays null when no body is present.
        if (!response.isSuccessful()) {
            val errorBody = response.errorBody()?.string()
            Logger.error("GFSUploader") { "[obtain] ${info.file.name} fail, errorBody=$errorBody." }
            val errorResponse = errorBody?.let {
                JsonUtils.fromJson<CommonErrorResponse>(
                    Gsons.gson(),
                    it,
                    object : TypeToken<CommonErrorResponse>() {}.type
                )
            }
            throw UploadException(1003, "obtain file request fail", info.file,
                null, errorResponse)
        }

        val body = response.body()
        Logger.info("GFSUploader") { "[obtain] ${info.file.name} success." }
        // Success is logged before the null check, so an empty body is logged as success and then
        // raises 1004.
        return body ?: throw UploadException(1004, "obtain file response empty", info.file)
    }
}
