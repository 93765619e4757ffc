package app.throttle

import android.os.SystemClock

class ThrottleGate(private val intervalMillis: Long = DEFAULT_INTERVAL_TIME) {
    private var lastTimeMillis: Long = 0

    // Returns true when the previous call happened no longer than intervalMillis ago.
    fun tryAcquire(): Boolean {
        val currentMillis = SystemClock.elapsedRealtime()
        // lastTimeMillis starts at 0, so the first call passes only within intervalMillis of boot.
        val passed = (currentMillis - lastTimeMillis) <= intervalMillis
        // Updated on every call, so calls spaced under the interval keep returning true.
        lastTimeMillis = currentMillis
        return passed
    }

    companion object {
        private const val DEFAULT_INTERVAL_TIME = 500L
    }
}
