package com.dalveren.foody.driver.camera.model

/** One picture the camera page gave back: its file, and its id in the media store (MMS) or its S3 name once uploaded. */
class PhotoEntity(
    val originPhoto: String = "",
    val mmsId: String? = null,
    val s3Name: String? = null,
)
