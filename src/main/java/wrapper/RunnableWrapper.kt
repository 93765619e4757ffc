package wrapper

import logging.Logger2

/** Runs a task where it is called, logging how long it took; what the task throws goes to the caller. */
class RunnableWrapper(private val task: Runnable) : Runnable {
    override fun run() {
        val start = System.nanoTime()
        try {
            task.run()
        } finally {
            Logger2.debug(TAG) { "$task took ${(System.nanoTime() - start) / 1_000_000} ms on ${Thread.currentThread().name}" }
        }
    }

    private companion object {
        const val TAG = "RunnableWrapper"
    }
}
