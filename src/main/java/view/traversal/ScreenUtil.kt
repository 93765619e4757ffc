package view.traversal

import android.content.res.Resources

/** The screen's size in pixels, and the pixel tolerance two list items may differ by. */
object ScreenUtil {
    private val metrics get() = Resources.getSystem().displayMetrics

    fun screenWidth(): Int = metrics.widthPixels

    fun screenHeight(): Int = metrics.heightPixels

    fun width(): Int = screenWidth()

    fun height(): Int = screenHeight()

    fun screenArea(): Long = screenWidth().toLong() * screenHeight().toLong()

    /** 4dp in pixels, at least 1. */
    fun tolerance(): Int = (4 * metrics.density).toInt().coerceAtLeast(1)
}
