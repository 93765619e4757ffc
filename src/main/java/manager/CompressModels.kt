package manager

import com.dalveren.sz.mediasdk.editpage.entity.SSZEditPageComposeEntity
import multivideo.MultiVideoDataStore
import java.io.Serializable

/** The compress models of the running media jobs, each built from the edit ([getModelSource]) the job holds. */
object CompressModels {
    class CompressModel(val jobId: String, private val source: Serializable?) {
        fun getModelSource(): Serializable? = source
    }

    /** The job's model; null when no edit is held for the job. */
    fun getCompressModel(jobId: String): CompressModel? =
        MultiVideoDataStore.getInstance().getComposeEntity(jobId)?.let { CompressModel(jobId, it) }

    /** The multi-clip edit a model was built from; null for a model of another kind. */
    fun getEditPageComposeEntity(model: CompressModel?): SSZEditPageComposeEntity? =
        model?.getModelSource() as? SSZEditPageComposeEntity
}
