package app.task

/** A unit of APM work: prepared, run, and run again while it asks to repeat. */
interface Task {
    val property: TaskProperty

    suspend fun beforeRun() {}

    suspend fun run()

    fun runImmediately(): Boolean = true

    fun shouldRepeat(): Boolean = false

    /** Milliseconds before the next run of a repeating task. */
    fun nextInterval(): Long = 0L
}
