package app.task

/**
 * How an APM task runs: its name and version, its config (the monitor's own settings), whether it
 * is on, whether it reports by method switch, and the other task types it lists.
 */
data class TaskProperty(
    val taskName: String,
    val taskVersionCode: Int,
    val inlineConfig: Any?,
    val toggleOn: Boolean,
    val hasMethodSwitch: Boolean = false,
    val listTypes: List<String> = emptyList()
) {
    val config: Any?
        get() = inlineConfig
}
