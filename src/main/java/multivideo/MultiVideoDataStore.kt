package multivideo

import com.dalveren.sz.mediasdk.editpage.entity.SSZEditPageComposeEntity

/** The multi-clip edits of the running media jobs, by job id. */
class MultiVideoDataStore private constructor() {
    private val entities = HashMap<String, SSZEditPageComposeEntity>()

    @Synchronized
    fun putComposeEntity(jobId: String, entity: SSZEditPageComposeEntity) {
        entities[jobId] = entity
    }

    @Synchronized
    fun getComposeEntity(jobId: String): SSZEditPageComposeEntity? = entities[jobId]

    /** Replaces the job's voice-overs with [voiceovers], leaving out any whose file is in [deletedIds]. */
    @Synchronized
    fun saveVoiceover(jobId: String, voiceovers: List<com.dalveren.sz.mediasdk.data.SSZMediaVoiceoverData>, deletedIds: List<String>) {
        val entity = entities[jobId] ?: return
        entity.voiceoverList = voiceovers.filter { it.path !in deletedIds }
    }

    companion object {
        private val instance = MultiVideoDataStore()

        @JvmStatic
        fun getInstance(): MultiVideoDataStore = instance
    }
}
