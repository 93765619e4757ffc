package model

/**
 * One check of a page: whether it looked blank, its dominant colour's share and colour count, when
 * it was captured (uptime ms), the segments as JSON (segment method only), and whether the capture
 * failed.
 */
data class DetectionResult(
    val isBlank: Boolean,
    val mainColorRatio: Double,
    val numberOfColors: Int,
    val detectTime: Long,
    val detectionData: String,
    val isFailed: Boolean,
)
