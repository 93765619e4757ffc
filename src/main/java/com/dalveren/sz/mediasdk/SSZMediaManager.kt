package com.dalveren.sz.mediasdk

import com.dalveren.sz.mediasdk.config.SSZMediaGlobalConfig
import java.util.concurrent.atomic.AtomicInteger

/**
 * The media SDK's entry: the host starts a media job with its settings before it opens the SDK's pages (which
 * close at once without one) and finishes it when done. Job ids are "<business id>_<number>".
 */
class SSZMediaManager private constructor() {
    private val jobs = LinkedHashMap<String, SSZMediaGlobalConfig>()
    private val counter = AtomicInteger()

    val mediaJobCount: Int
        @Synchronized get() = jobs.size

    /** Starts a job, gives [config] its job id and returns it. */
    @Synchronized
    fun startMediaJob(config: SSZMediaGlobalConfig): String {
        val jobId = "${config.businessId}_${counter.incrementAndGet()}"
        config.jobId = jobId
        jobs[jobId] = config
        return jobId
    }

    @Synchronized
    fun finishMediaJob(jobId: String) {
        jobs.remove(jobId)
    }

    companion object {
        private val instance = SSZMediaManager()

        @JvmStatic
        fun getInstance(): SSZMediaManager = instance
    }
}
