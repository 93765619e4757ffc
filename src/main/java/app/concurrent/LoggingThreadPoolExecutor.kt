/*
 * Thread pool that checks each finished task and, when the thread-pool debug switch is on,
 * rethrows the failure that a Future-wrapped task swallowed.
 */
package app.concurrent

import b90.DebugSwitches
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Rethrows exceptions of completed tasks when thread pool debugging is enabled.
 */
internal class LoggingThreadPoolExecutor(
    corePoolSize: Int,
    maximumPoolSize: Int,
    keepAliveTime: Long,
    unit: TimeUnit,
    workQueue: BlockingQueue<Runnable>,
    threadFactory: ThreadFactory
) : ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory) {

  override fun afterExecute(r: Runnable, t: Throwable?) {
    super.afterExecute(r, t)
    var throwable: Throwable? = null
    // Tasks from submit run inside a Future that catches their exception, so t is null here and
    // the failure is only reachable through get.
    if (t == null && r is Future<*>) {
      try {
        // get on a done, non-cancelled Future returns at once, and a failed task surfaces as an
        // ExecutionException whose cause is kept.
        if (r.isDone && !r.isCancelled) r.get()
      } catch (ee: ExecutionException) {
        throwable = ee.cause
      } catch (ite: InterruptedException) {
        throwable = null
      } catch (other: Throwable) {
        throwable = null
      }
    }

    if (throwable != null && DebugSwitches.threadPoolDebug.isEnabled) {
      // Thrown on the worker thread after the task, so it ends that worker and goes to its
      // uncaught exception handler.
      throw RuntimeException(throwable)
    }
  }
}
