package app.concurrent

import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Runs coroutines on the given executor, which executor() hands out, for example to the thread
 * pool monitor.
 */
class ExecutorDispatcher(private val executor: Executor) : CoroutineDispatcher() {

    fun executor(): Executor = executor

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        executor.execute(block)
    }
}
