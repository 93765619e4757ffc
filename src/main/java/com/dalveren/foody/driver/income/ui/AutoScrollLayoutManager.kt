/*
 * LinearLayoutManager whose smooth scroll centres the target item in the list instead of stopping
 * it at an edge.
 */
package com.dalveren.foody.driver.income.ui

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/** A list layout whose smooth scroll brings the item to the middle of the list. */
class AutoScrollLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        if (position < 0) return
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            // Box centre minus view centre: a box from 0 to 1000 and a view from 1200 to 1400 give
            // 500 - 1300 = -800.
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int =
                (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)

            // Milliseconds per pixel: at 480 dpi this is about 0.1, so 1000 pixels take about 104
            // ms.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float = 50f / displayMetrics.densityDpi
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
