package model

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * How a page is checked for blankness: the page, the dominant-colour share at which a capture (or
 * a segment) counts as one colour, whether the capture is cut into [widthSegCount] x
 * [heightSegCount] segments, and how many segments must show more than one colour.
 */
data class DetectionParam(
    val activityRef: WeakReference<Activity>,
    val mainColorThreshold: Double,
    val isNewDetectMethod: Boolean,
    val widthSegCount: Int,
    val heightSegCount: Int,
    val miniValidCount: Int,
)
