package app.datetime

import androidx.core.graphics.Insets
import app.foreground.ForegroundTracker

/**
 * Keeps the system-bar and cutout insets last measured by an activity, for code that lays out
 * without a window of its own (the React Native safe-area constants).
 */
object AppLifecycle {

    @JvmStatic
    val instance: AppLifecycle get() = this

    @Volatile
    private var safeInsets: Insets? = null

    fun onInsetsChanged(insets: Insets) {
        safeInsets = insets
    }

    /** The insets last measured, or null before any activity has measured them. */
    fun getSafeInsets(): Insets? = safeInsets

    /** The right inset: measured, else the display cutout's of the foreground window. */
    fun getRightInset(): Int = safeInsets?.right
        ?: ForegroundTracker.topActivity?.window?.decorView?.rootWindowInsets?.displayCutout?.safeInsetRight
        ?: 0
}
