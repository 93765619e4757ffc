package concurrency

import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * Background threads of the init manager. dispatcher() runs on one thread, so the records that
 * TaskExecuteMonitor keeps in plain maps are touched in order and never at the same time.
 */
object ThreadPools {

    private val singleThreadDispatcher: CoroutineDispatcher by lazy {
        Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "InitManager-monitor").apply { isDaemon = true }
        }.asCoroutineDispatcher()
    }

    fun dispatcher(): CoroutineDispatcher = singleThreadDispatcher
}
