package com.dalveren.shopeetracker.utils

/**
 * Server time: once an offset to the server clock is known, the device time is corrected by it.
 */
object NTPHelper {

    @Volatile
    private var offsetMillis: Long? = null

    fun setServerTime(serverTimeMillis: Long) {
        offsetMillis = serverTimeMillis - System.currentTimeMillis()
    }

    /** The corrected time and true, or [now] and false while no server time is known. */
    fun getTimeStamp(now: Long): Pair<Long, Boolean> {
        val offset = offsetMillis ?: return now to false
        return (now + offset) to true
    }
}
