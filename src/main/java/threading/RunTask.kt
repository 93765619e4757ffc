package threading

import java.util.concurrent.Executors

private val worker = Executors.newSingleThreadExecutor { Thread(it, "media-task").apply { isDaemon = true } }

/** Runs [block] on the media worker thread, one task after another. */
fun runTask(block: () -> Unit) {
    worker.execute(block)
}
