package app.monitor

import app.sampling.Sampler
import com.dalveren.luban.LuBanMulSDK

/** The APM monitors' sampling for the day. */
object MonitorConfig {

    /** Drawn once per process: each task whose remote sample rate passes one draw. */
    private val todaySampled: String by lazy {
        (LuBanMulSDK.config?.ccms?.invoke()?.sampleRates ?: emptyMap())
            .filter { Sampler.sampleByPercent(it.value) }
            .keys
            .joinToString("::")
    }

    /** The names of the tasks in today's sample, joined with "::". */
    fun getTodaySampledTasks(): String = todaySampled
}
