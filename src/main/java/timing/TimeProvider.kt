package timing

/**
 * Makes the time points that app start tracing measures with.
 */
class TimeProvider {

    fun now(): TimePoint = TimePoint()

    fun current(): TimePoint = now()

    fun clock(): Clock = Clock

    /**
     * now() is the wall-clock time in microseconds.
     */
    object Clock {

        fun now(): Long = TimePoint().getMicros()
    }
}
