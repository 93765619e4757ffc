package com.dalveren.foody.driver.camera.model

/**
 * Which camera a capture opens first ([initCamera]: 1 front, 2 back) and the shape of the picture
 * ([targetRatio]: 1 is 3:4, 2 is 9:16, 3 is 1:1).
 */
class CameraConfig(camType: Int = CAMERA_BACK, var targetRatio: Int = RATIO_9_16) {
    var initCamera: Int = camType

    companion object {
        const val CAMERA_FRONT = 1
        const val CAMERA_BACK = 2

        const val RATIO_3_4 = 1
        const val RATIO_9_16 = 2
        const val RATIO_1_1 = 3
    }
}
