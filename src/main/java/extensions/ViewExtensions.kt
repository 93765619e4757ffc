package extensions

import android.os.SystemClock
import android.view.View

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

/** Sets a click listener that ignores clicks coming within [throttleTime] ms of the last one it let through. */
fun View.doOnThrottleClick(throttleTime: Long = 500, doOnClick: (View) -> Unit) {
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (lastClick == 0L || now - lastClick >= throttleTime) {
            lastClick = now
            doOnClick(it)
        }
    }
}
