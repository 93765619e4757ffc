package extensions

import android.os.SystemClock
import android.view.View

private const val DEBOUNCE_MS = 500L

/** Runs [onClick] for a click, but not for one that follows the last within half a second. */
fun View.setOnDebounceClickedListener(onClick: (View) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (last == 0L || now - last >= DEBOUNCE_MS) {
            last = now
            onClick(it)
        }
    }
}
