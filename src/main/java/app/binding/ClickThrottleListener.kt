package app.binding

import android.os.SystemClock
import android.view.View

/**
 * Runs [onClick] for a tap on [view], but not for a tap that follows the last one within
 * [intervalMs], nor while [view] is disabled.
 */
class ClickThrottleListener @JvmOverloads constructor(
    private val view: View,
    private val onClick: () -> Unit,
    var intervalMs: Long = DEFAULT_INTERVAL_MS,
) : View.OnClickListener {
    private var lastClickAt = 0L

    /** The same, with [block] last so that it can follow the call as a lambda. */
    constructor(view: View, throttleMs: Long = DEFAULT_INTERVAL_MS, block: () -> Unit) : this(view, block, throttleMs)

    override fun onClick(v: View?) {
        if (!view.isEnabled) return
        val now = SystemClock.elapsedRealtime()
        if (lastClickAt != 0L && now - lastClickAt < intervalMs) return
        lastClickAt = now
        onClick()
    }

    companion object {
        const val DEFAULT_INTERVAL_MS = 500L
    }
}
