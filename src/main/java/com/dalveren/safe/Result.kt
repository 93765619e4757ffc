/*
 * Maps result codes to report names: SAFE's own codes -1, 19 and 20, and the liveness library's
 * codes, with any other code mapping to "".
 */
package com.dalveren.safe

import com.dalveren.silentlivenesscheckpw.LivenessCheckListener

/** SAFE result codes: the liveness check's own, plus the steps SAFE adds after it. */
object Result {
    const val LIBRARY_NOT_LOADED = -1
    const val EMBED_IMAGE_MISSING = 19
    const val LANDMARKS_INVALID = 20

    /** The name a result is reported under; "" for a code SAFE does not know. */
    fun toString(result: Int): String = when (result) {
        // The when checks its branches from the top down, so if a liveness code equals -1, 19 or
        // 20, SAFE's name for that code is the one returned.
        LIBRARY_NOT_LOADED -> "libraryNotLoaded"
        EMBED_IMAGE_MISSING -> "embedImageMissing"
        LANDMARKS_INVALID -> "landmarksInvalid"
        LivenessCheckListener.Result.success -> "success"
        LivenessCheckListener.Result.spoof -> "spoof"
        // This code is reported as "tooBrightFailed", a name that differs from its constant.
        LivenessCheckListener.Result.tooBrightFail -> "tooBrightFailed"
        LivenessCheckListener.Result.timeExpired -> "timeExpired"
        LivenessCheckListener.Result.timeExpiredBlur -> "timeExpiredBlur"
        LivenessCheckListener.Result.timeExpiredBlock -> "timeExpiredBlock"
        LivenessCheckListener.Result.timeExpiredBright -> "timeExpiredBright"
        LivenessCheckListener.Result.timeExpiredDark -> "timeExpiredDark"
        LivenessCheckListener.Result.allRetriesFailed -> "allRetriesFailed"
        LivenessCheckListener.Result.fraud -> "fraud"
        LivenessCheckListener.Result.captureImageFailed -> "captureImageFailed"
        LivenessCheckListener.Result.modelInitFailed -> "modelInitFailed"
        LivenessCheckListener.Result.deviceNotSupported -> "deviceNotSupported"
        LivenessCheckListener.Result.modelDownloadFailed -> "modelDownloadFailed"
        LivenessCheckListener.Result.imageSignatureFailed -> "imageSignatureFailed"
        else -> ""
    }
}
