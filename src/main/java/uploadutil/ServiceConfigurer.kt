package uploadutil

import com.dalveren.video.feedvideolibrary.upload.bean.UploadSignatureInfo

/** Settles a preupload signature for the business it was asked for. */
object ServiceConfigurer {
    @JvmStatic
    fun applyBiz(info: UploadSignatureInfo, biz: Int) {
        info.biz = biz
    }
}
