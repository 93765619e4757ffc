package fps

/**
 * Implemented by FrameTracker, which passes each frame on to its collectors.
 */
interface FrameCallback {
    fun onFrame(frameNs: Long, dropCount: Int, startTime: Long, endTime: Long, isScroll: Boolean)
    fun isIdle(): Boolean
}
