package upload

import app.config2.GlobalConfig

/** Addresses of the images the image service keeps, as the chat rows ask for them. */
object ImageServiceUrls {
    /**
     * The image [imageId] of business [bizId], resized to [size], or at the size it is kept at
     * when [size] is null; "" for a blank id.
     */
    fun buildUrl(imageId: String?, bizId: Int, size: String?): String {
        if (imageId.isNullOrBlank()) return ""
        if (size == null) return GlobalConfig.getImageUrl(imageId) + "?biz=$bizId"
        return media.MitUploader.buildUrl(imageId, bizId, size).orEmpty()
    }
}
