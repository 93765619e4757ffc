package uploadutil

import com.dalveren.video.feedvideolibrary.upload.bean.UploadSignatureInfo
import upload.UploadResult.PublishResult
import java.net.UnknownHostException

/** Helpers of the preupload request: its result records and its failure kinds. */
object PreuploadResults {
    /** A publish result of the preupload: the SDK code, the HTTP code, the body's code, a message, the signature. */
    @JvmStatic
    fun buildResult(sdkCode: Int, httpCode: Int, retCode: Int, message: String?, info: UploadSignatureInfo?): PublishResult {
        val result = PublishResult()
        result.sdkCode = sdkCode
        result.uploadStatus = httpCode
        result.retCode = retCode
        result.descMsg = message ?: ""
        result.signatureInfo = info
        return result
    }

    /** Whether the failure was a host name that did not resolve, anywhere in its causes. */
    @JvmStatic
    fun isDnsUnresolved(throwable: Throwable?): Boolean =
        generateSequence(throwable) { it.cause }.any { it is UnknownHostException }
}
