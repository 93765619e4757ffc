/*
 * Lazily creates two coroutine dispatchers, one on the shared IO thread pool and one posting to
 * the main looper, building each on the first getter call and reusing it afterwards.
 */
package app.concurrent

import android.os.Looper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object DispatcherHolder {

  private var mainDispatcher: CoroutineDispatcher? = null

  private var ioDispatcher: CoroutineDispatcher? = null

  fun getIoDispatcher(): CoroutineDispatcher {
    return ioDispatcher ?: ExecutorDispatcher(IoExecutors.getIoExecutor()).also { ioDispatcher = it }
  }

  fun getMainDispatcher(): CoroutineDispatcher {
    // An async handler's messages are not held back by sync barriers on the main looper.
    return mainDispatcher ?: HandlerFactory.createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher("fast-main").also {
      mainDispatcher = it
    }
  }
}

/** The IO dispatcher of [DispatcherHolder], read as a property. */
val DispatcherHolder.ioDispatcher: CoroutineDispatcher get() = getIoDispatcher()
