package app.datetime

/** Whether a timed feature is open: for a signed-in user (positive id), from [windowStart] (epoch ms) on. */
object TimeWindowChecker {
    fun isInTimeWindow(windowStart: Long, userId: Long): Boolean =
        userId > 0 && System.currentTimeMillis() >= windowStart
}
