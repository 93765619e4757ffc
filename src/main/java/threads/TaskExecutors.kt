package threads

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Shared executors for work that must leave the calling thread. */
object TaskExecutors {
    private val background: ExecutorService by lazy { Executors.newCachedThreadPool { r -> Thread(r, "task-background").apply { isDaemon = true } } }

    fun backgroundExecutor(): ExecutorService = background
}
