package app.slc

import time.TimeProvider

/** Time checks of face-check (SLC) tasks, whose expiry times are epoch milliseconds, as the server gives them. */
object AutoAcceptChecker {

    /** Whether a task expiring at [expireTime] (epoch milliseconds) has run out. */
    fun isExpired(expireTime: Long): Boolean = TimeProvider.now() >= expireTime

    /** A countdown as minutes and seconds, "mm:ss". */
    fun formatTime(remainSecond: Long): String {
        val seconds = remainSecond.coerceAtLeast(0)
        return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }

    fun formatTime(remainSecond: Int): String = formatTime(remainSecond.toLong())
}
