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
