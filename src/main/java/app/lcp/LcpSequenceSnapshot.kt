package app.lcp

/** A copy of a sequence's moments; stableIndex is the stable moment's index, -1 while tracking runs or when none is stable. */
class LcpSequenceSnapshot(
    val moments: List<LcpMoment>,
    val lcpStartTime: Long,
    val stableIndex: Int = -1,
)
