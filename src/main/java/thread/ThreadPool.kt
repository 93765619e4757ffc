package thread

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The APM's worker thread for work that must leave the calling thread. */
object ThreadPool {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { Thread(it, "luban-worker").apply { isDaemon = true } }

    fun execute(block: () -> Unit) {
        executor.execute(block)
    }
}
