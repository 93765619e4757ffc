package media

import app.config2.GlobalConfig

/** Addresses of images kept by the image service: an image by id, resized for a business use. */
object MitUploader {
    /** A size as the image service names it, e.g. "70x70". */
    fun imageSize(width: Int, height: Int): String = "${width}x$height"

    /** The image [imageId] of business [bizId] resized to [size]; null for a blank id. */
    fun buildUrl(imageId: String?, bizId: Int, size: String): String? {
        if (imageId.isNullOrBlank()) return null
        return GlobalConfig.getImageUrl(imageId) + "?biz=$bizId&size=$size"
    }
}
