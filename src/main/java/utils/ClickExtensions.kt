package utils

import android.view.View
import extensions.doOnThrottleClick

/** Runs [action] on a click of this view, but not on one that follows the last within half a second. */
fun View.onClick(action: (View) -> Unit) = doOnThrottleClick(doOnClick = action)
