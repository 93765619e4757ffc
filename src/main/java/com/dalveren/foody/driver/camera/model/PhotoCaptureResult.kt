package com.dalveren.foody.driver.camera.model

/** What the camera page returns as "K_PICTURE_RESULT": the pictures taken or picked. */
class PhotoCaptureResult(val result: List<PhotoEntity>? = null)
