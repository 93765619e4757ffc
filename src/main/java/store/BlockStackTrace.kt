package store

/** A stack of the main thread taken during a block: as text, as frames, and when (uptime ms). */
data class BlockStackTrace(
    val stackTrace: String,
    val elements: List<StackTraceElement>,
    val time: Long,
)
