package scheduler

/** The work of a scheduled job: one run. */
interface ScheduledWork {
    suspend fun run()
}
