package app.task

import config.RemoteConfig

/**
 * How an APM task runs: its name and version, its config (the monitor's own settings), whether it
 * is on, whether it reports by method switch, the other task types it lists, whether its reports are
 * sampled by its config's rate, and whether it keeps the sample drawn on the day's first launch.
 */
data class TaskProperty(
    val taskName: String,
    val taskVersionCode: Int,
    val inlineConfig: Any?,
    val toggleOn: Boolean,
    val hasMethodSwitch: Boolean = false,
    val listTypes: List<String> = emptyList(),
    val sampleEnabled: Boolean = false,
    val supportSampledByDays: Boolean = false
) {
    val config: Any?
        get() = inlineConfig

    fun config(): Any? = inlineConfig

    /** The most items one report of the task sends, from its config (0 when it sets none). */
    val reportLimit: Int
        get() = (inlineConfig as? RemoteConfig.StorageConfig)?.reportLimit ?: 0
}
