package asyncimage

import app.foreground.AppContextHolder

/** The screen's size in pixels, and its height over its width. */
object DisplayMetrics2 {
    private val metrics get() = AppContextHolder.getAppContext().resources.displayMetrics

    fun width(): Int = metrics.widthPixels

    fun height(): Int = metrics.heightPixels

    fun aspectRatio(): Float = metrics.let { if (it.widthPixels <= 0) 0F else it.heightPixels.toFloat() / it.widthPixels }
}
