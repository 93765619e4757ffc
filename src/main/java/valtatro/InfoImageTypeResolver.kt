/*
 * Chooses an image type for a request, treating 0 as unset. A nonzero request type wins, then a
 * nonzero ImageInfo type. If neither is set or ImageInfo is null, the result is 2.
 */
package valtatro

import com.dalveren.sz.mediasdk.image.ImageOutRequest
import com.dalveren.sz.mediasdk.image.bean.ImageInfo
import imagetype.ImageTypeFallbackResolver

class InfoImageTypeResolver : ImageTypeFallbackResolver {
    override fun resolveImageType(
        businessId: String?,
        imageInfo: ImageInfo?,
        request: ImageOutRequest
    ): Long {
        return when {
            request.imageType != 0L -> request.imageType
            imageInfo == null || imageInfo.imageType == 0L -> 2L
            else -> imageInfo.imageType
        }
    }
}
