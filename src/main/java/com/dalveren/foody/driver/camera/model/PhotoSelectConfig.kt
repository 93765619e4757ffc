package com.dalveren.foody.driver.camera.model

/** Whether the camera page also lets the user pick up to [maxSelectCount] pictures from the gallery, and whether pictures get a watermark. */
class PhotoSelectConfig(
    var canSelectPhoto: Boolean = false,
    var maxSelectCount: Int = 1,
    var addWatermark: Boolean = true,
) {
    companion object {
        operator fun invoke(canSelectFromGallery: Boolean, maxCount: Int, addWaterMark: Boolean) =
            PhotoSelectConfig(canSelectPhoto = canSelectFromGallery, maxSelectCount = maxCount, addWatermark = addWaterMark)
    }
}
