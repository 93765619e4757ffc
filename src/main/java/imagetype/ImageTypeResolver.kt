package imagetype

import com.dalveren.sz.mediasdk.image.ImageOutRequest
import com.dalveren.sz.mediasdk.image.bean.ImageInfo

/** Decides the image type an exported image is reported under. */
interface ImageTypeResolver {
    fun resolveImageType(businessId: String?, imageInfo: ImageInfo?, request: ImageOutRequest): Long
}
