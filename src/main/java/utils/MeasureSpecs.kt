package utils

import android.view.View
import android.view.ViewGroup

/** Measure specs for measuring a view before it is shown. */
object MeasureSpecs {
    /** An exact spec for a size in pixels; WRAP_CONTENT (or MATCH_PARENT) measures unbounded. */
    fun measureSpec(size: Int): Int =
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT || size == ViewGroup.LayoutParams.MATCH_PARENT) {
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        } else {
            View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
        }
}
