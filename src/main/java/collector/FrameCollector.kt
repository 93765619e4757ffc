package collector

/** Takes the frames of a monitoring session, between its start and its stop. */
interface FrameCollector {
    fun onStart()

    fun onStop()

    fun onFrame(frameNs: Long, dropCount: Int, endTime: Long, isScroll: Boolean)
}
