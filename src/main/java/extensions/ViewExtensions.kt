package extensions

import android.view.View
import app.binding.ClickThrottleListener

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

/**
 * Sets a click listener that ignores clicks coming within [throttleTime] ms of the last one it let
 * through.
 */
fun View.doOnThrottleClick(throttleTime: Long = 500, doOnClick: (View) -> Unit) =
    setOnClickListener(ClickThrottleListener(this, { doOnClick(this) }, throttleTime))
