package videosize

import com.dalveren.sz.mediasdk.editpage.entity.SSZEditPageComposeEntity
import editor.RenderSizeCalculator

/** The size a media job's composed video comes out at: width, then height; empty when unknown. */
object VideoSizeHelper {
    fun getVideoSize(jobId: String, entity: SSZEditPageComposeEntity): IntArray =
        RenderSizeCalculator.calculateRenderSize(jobId, entity)
}
