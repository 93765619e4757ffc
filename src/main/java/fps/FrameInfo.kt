package fps

/**
 * The summary of one monitoring session: how long it ran, the time spent scrolling (ms), the frames
 * drawn, whether any frame arrived, when the first scroll began after the start (ms) and the frame
 * logs.
 */
data class FrameInfo(
    val elapsedMs: Long,
    val scrollMs: Long,
    val frameCount: Long,
    val hasFrameData: Boolean,
    val scrollStartOffsetMs: Long,
    val frameLogs: List<String>
) {
    fun isEmpty(): Boolean = frameCount == 0L || !hasFrameData

    /** Frames per second over the session. */
    fun fps(): Double = if (elapsedMs <= 0) 0.0 else frameCount * 1000.0 / elapsedMs
}
