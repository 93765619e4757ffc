package task

import threads.TaskExecutors
import java.util.concurrent.Callable
import java.util.concurrent.Future

/** Runs the media controllers' tasks off the calling thread. */
object TaskExecutor {
    @JvmStatic
    fun <T> submit(task: Callable<T>): Future<T> = TaskExecutors.backgroundExecutor().submit(task)
}
