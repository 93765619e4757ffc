package com.dalveren.multifunctionalcamera.function

import app.camera.config.CameraConfig2
import app.camera.config.CameraConfig2.CameraConfigDefaults

/** What a CameraLayout is set up to do, with the camera settings it takes. Its ordinal is the layout attribute's value. */
enum class CameraFunction(val config: CameraConfig2) {
    PICTURE(CameraConfigDefaults.picture),
    VIDEO(CameraConfigDefaults.video),
    SELFIE(CameraConfigDefaults.selfie),
}
