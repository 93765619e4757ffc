package task

import java.util.concurrent.ConcurrentHashMap

/** The APM tasks now running, by name (each maps to its own name). */
object TaskManager {
    private val running = ConcurrentHashMap<String, String>()

    fun getRunningTask(): ConcurrentHashMap<String, String> = running

    fun markRunning(taskName: String) {
        running[taskName] = taskName
    }
}
