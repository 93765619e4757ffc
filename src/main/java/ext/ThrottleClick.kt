package ext

import android.os.SystemClock
import android.view.View

private const val THROTTLE_MS = 500L

/** Sets a click listener that ignores a click coming less than half a second after the last one. */
fun View.throttleClick(listener: View.OnClickListener) {
    var lastClick = 0L
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= THROTTLE_MS) {
            lastClick = now
            listener.onClick(view)
        }
    }
}

/** The same throttled click, for an action that needs no view. */
fun View.throttleClick(action: () -> Unit) = throttleClick(View.OnClickListener { action() })
