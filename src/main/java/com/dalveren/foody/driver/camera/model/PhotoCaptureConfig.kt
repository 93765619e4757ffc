package com.dalveren.foody.driver.camera.model

import com.google.gson.JsonObject

/** Everything a picture capture is set up with; [extras] carries page extras such as "tipList" and "extraWatermarkText". */
class PhotoCaptureConfig(
    var cameraConfig: CameraConfig = CameraConfig(),
    var photoFileProcessConfig: PhotoFileProcessConfig = PhotoFileProcessConfig(),
    var photoSelectConfig: PhotoSelectConfig = PhotoSelectConfig(),
    var uploadConfig: PhotoUploadConfig = PhotoUploadConfig(),
    var extras: JsonObject? = null,
)
