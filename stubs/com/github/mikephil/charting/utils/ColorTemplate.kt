// Stand-in for MPAndroidChart's ColorTemplate (JitPack only, not served here): the colour set the chart code reads.
package com.github.mikephil.charting.utils

import android.graphics.Color

object ColorTemplate {
    /** Distinct colours for stacked bar segments. */
    @JvmField
    val COLORFUL_COLORS: IntArray = intArrayOf(
        Color.rgb(220, 60, 60), Color.rgb(60, 160, 80), Color.rgb(60, 110, 220),
        Color.rgb(240, 160, 40), Color.rgb(150, 80, 200),
    )
}
