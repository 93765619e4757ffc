package scheduler

/**
 * The schedule of a repeating job: whether its first run waits one interval, whether it runs again
 * after a run, and how many milliseconds lie between two runs.
 */
interface StorageInfoSource {
    fun runImmediately(): Boolean

    fun shouldRepeat(): Boolean

    fun nextInterval(): Long
}
