package notch

import android.os.Build
import android.view.Window

/** The display cutout ("notch") at the top of the screen: its height in px (0 without one). */
class NotchProperty(val safeInsetTop: Int) {
    companion object {
        /** Read from the window's insets; null before the window is attached (no cutouts before Android 9). */
        fun of(window: Window): NotchProperty? {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return NotchProperty(0)
            val insets = window.decorView.rootWindowInsets ?: return null
            return NotchProperty(insets.displayCutout?.safeInsetTop ?: 0)
        }
    }
}
