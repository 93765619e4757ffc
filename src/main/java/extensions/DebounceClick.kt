package extensions

import android.view.View

/** Runs [onClick] for a click, but not for one that follows the last within half a second. */
fun View.setOnDebounceClickedListener(onClick: (View) -> Unit) = doOnThrottleClick(doOnClick = onClick)
