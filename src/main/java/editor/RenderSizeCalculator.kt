package editor

import com.dalveren.sz.mediasdk.editpage.entity.SSZEditPageComposeEntity
import jobs.JobStore

/** Works out the size a composed video is rendered at. */
object RenderSizeCalculator {
    /**
     * The size the player reported for the job, else the entity's own render size, else the first clip's video
     * size; an empty array when none is known.
     */
    fun calculateRenderSize(jobId: String, entity: SSZEditPageComposeEntity): IntArray {
        JobStore.getInstance().getRenderSize(jobId)?.let { if (it.size >= 2) return it }
        if (entity.renderSize.size >= 2) return entity.renderSize
        val first = entity.medias.firstOrNull() ?: return IntArray(0)
        if (first.videoWidth <= 0 || first.videoHeight <= 0) return IntArray(0)
        return intArrayOf(first.videoWidth, first.videoHeight)
    }
}
