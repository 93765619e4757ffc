package scheduler

import kotlinx.coroutines.delay

/** Runs a scheduled job in the calling coroutine: its first run, then again after each interval while it asks to. */
object TaskRunner {

    suspend fun <T> execute(task: T) where T : StorageInfoSource, T : ScheduledWork {
        if (!task.runImmediately()) delay(task.nextInterval())
        task.run()
        while (task.shouldRepeat()) {
            delay(task.nextInterval())
            task.run()
        }
    }
}
