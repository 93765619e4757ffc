/*
 * Uses the same precedence as InfoImageTypeResolver, but implements ImageTypeResolver: a nonzero
 * request type first, then a nonzero ImageInfo type, otherwise 2.
 */
package valtatro

import com.dalveren.sz.mediasdk.image.ImageOutRequest
import com.dalveren.sz.mediasdk.image.bean.ImageInfo
import imagetype.ImageTypeResolver

class RequestImageTypeResolver : ImageTypeResolver {
    override fun resolveImageType(
        businessId: String?,
        imageInfo: ImageInfo?,
        request: ImageOutRequest
    ): Long = when {
        request.imageType != 0L -> request.imageType
        imageInfo == null || imageInfo.imageType == 0L -> 2
        else -> imageInfo.imageType
    }
}
