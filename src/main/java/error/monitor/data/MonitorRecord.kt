package error.monitor.data

/** One result of a monitored business call: the module (BizName id), its scene and the detail. */
data class MonitorRecord(
    val module: Int,
    val bizScene: String? = null,
    val detail: MonitorDetail
)
