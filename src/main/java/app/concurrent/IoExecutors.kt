/*
 * Holds one shared IO thread pool sized from the processor count.
 */
package app.concurrent

import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

object IoExecutors {

  private val processorCount: Int = Runtime.getRuntime().availableProcessors()

  /**
   * Processor count plus one, kept within 4 to 9: 2 processors give 4, and 8 give 9.
   */
  private val corePoolSize: Int = max(4, min(processorCount + 1, 9))

  private val maxPoolSize: Int = max(corePoolSize, processorCount * 2 + 1)

  private val ioExecutor: ExecutorService = LoggingThreadPoolExecutor(
    corePoolSize,
    maxPoolSize,
    10L,
    TimeUnit.SECONDS,
    LinkedBlockingQueue(),
    NamedThreadFactory("thread-io")
  ).apply {
    // Core threads also expire after 10 idle seconds, letting an idle pool drop to zero threads.
    allowCoreThreadTimeOut(true)
  }

  fun getIoExecutor(): ExecutorService {
    return ioExecutor
  }
}
