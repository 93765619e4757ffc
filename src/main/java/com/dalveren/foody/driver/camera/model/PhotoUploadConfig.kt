package com.dalveren.foody.driver.camera.model

/**
 * Whether a captured picture is uploaded right away, and how: [uploadMode] 1 to the media store (MMS) under the
 * business [bizID], 2 to S3 under the scene [uploadTag].
 */
class PhotoUploadConfig(
    var uploadEnabled: Boolean = false,
    var uploadMode: Int = 1,
    var bizID: Int? = null,
    var uploadTag: String? = null,
) {
    companion object {
        operator fun invoke(needUpload: Boolean, mode: Int, bizId: Int?, uploadScene: String?) =
            PhotoUploadConfig(uploadEnabled = needUpload, uploadMode = mode, bizID = bizId, uploadTag = uploadScene)
    }
}
