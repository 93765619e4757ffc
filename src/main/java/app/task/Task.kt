package app.task

import scheduler.ScheduledWork
import scheduler.StorageInfoSource

/** A unit of APM work: prepared, run, and run again while it asks to repeat. */
interface Task : StorageInfoSource, ScheduledWork {
    val property: TaskProperty

    suspend fun beforeRun() {}

    override fun runImmediately(): Boolean = true

    override fun shouldRepeat(): Boolean = false

    /** Milliseconds before the next run of a repeating task. */
    override fun nextInterval(): Long = 0L
}
