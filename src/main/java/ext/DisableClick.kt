package ext

import android.view.View

/** Greys the view out and stops it taking clicks. */
fun View.disableClick() {
    isEnabled = false
    isClickable = false
}
