package concurrency

import com.dalveren.shopeetracker.interfaces.SafeRunnable
import logging.Logger2

/**
 * Runs work so that what it throws is logged instead of killing the thread it runs on.
 */
object LambdaRunnable {

    private const val TAG = "LambdaRunnable"

    @JvmStatic
    fun runSafely(task: SafeRunnable) {
        try {
            task.safeRun()
        } catch (t: Throwable) {
            Logger2.error(TAG, "${task.javaClass.simpleName} failed", t)
        }
    }

    @JvmStatic
    fun wrap(block: Runnable): Runnable = Runnable {
        try {
            block.run()
        } catch (t: Throwable) {
            Logger2.error(TAG, "task failed", t)
        }
    }
}
