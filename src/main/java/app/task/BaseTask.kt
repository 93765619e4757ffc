package app.task

import com.dalveren.luban.LuBanMulSDK

/**
 * A task with its property. [getSampleRate] is the percent of its reports that are sent, from the
 * APM settings (100 while the SDK has none).
 */
abstract class BaseTask(override val property: TaskProperty) : Task {
    open fun getSampleRate(): Int = LuBanMulSDK.config?.ccms?.invoke()?.sampleRateOf(property.taskName) ?: 100

    /** The sample rate as the remote settings give it, before any day-based sampling. */
    open fun getOriginSampleRate(): Int = getSampleRate()
}

/** The task's sample rate, read as a property. */
val BaseTask.sampleRate: Int
    get() = getSampleRate()
