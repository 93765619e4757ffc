package timing

import android.os.SystemClock
import java.util.concurrent.TimeUnit

/**
 * A moment, taken on creation: the wall-clock time, which timestamps give, and the monotonic clock,
 * which durations are measured on, both in microseconds.
 */
class TimePoint {

    private val wallMicros: Long = TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis())

    private val elapsedMicros: Long = TimeUnit.NANOSECONDS.toMicros(SystemClock.elapsedRealtimeNanos())

    fun getMicros(): Long = wallMicros

    fun timestamp(): Long = wallMicros

    fun currentTimestamp(): Long = wallMicros

    fun durationMicros(end: TimePoint): Long = end.elapsedMicros - elapsedMicros
}
