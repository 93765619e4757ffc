/*
 * Creates pool threads named from a prefix and a per-factory counter starting at 1, such as
 * thread-io-1, and logs each creation when thread-pool debugging is on. Each thread applies the
 * factory's priority when it starts running.
 */
package app.concurrent

import android.os.Process
import b90.DebugSwitches
import com.dalveren.hamster.base.thread.AThreadPriority
import logging.Logger2
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class NamedThreadFactory(private val namePrefix: String) : ThreadFactory {

  private val threadNumber = AtomicInteger(0)

  private var priority = AThreadPriority.NORMAL

  override fun newThread(r: Runnable): Thread {
    // Shared by all factories, since it lives in the companion object.
    threadCount.incrementAndGet()
    val threadName = namePrefix + "-" + threadNumber.incrementAndGet()
    if (DebugSwitches.threadPoolDebug.isEnabled) {
      Logger2.log("Thread", "new Thread:${threadName}")
    }

    return object : Thread(r, threadName) {
      public override fun run() {
        val priority = this@NamedThreadFactory.priority
        // setThreadPriority without a thread id acts on the calling thread, hence this runs inside
        // run; NORMAL keeps the default priority.
        when(priority) {
          AThreadPriority.LOW -> Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
          AThreadPriority.HIGH -> Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY)
          else -> {}
        }
        super.run()
      }
    }
  }

  override fun toString(): String {
    return super.toString() + " name = " + namePrefix
  }

  companion object {
    private val threadCount = AtomicInteger(0)
  }
}
