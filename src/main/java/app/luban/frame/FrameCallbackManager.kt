/*
 * Fans out Choreographer frame ticks to a set of registered callbacks, and re-posts itself after
 * each frame while registered. Adding and removing are launched on AppDispatchers.main, so the set
 * and the registered flag change on the main thread, where doFrame also runs. The callback is
 * posted once on the first add and removed when the set empties.
 */
package app.luban.frame

import android.view.Choreographer
import androidx.annotation.MainThread
import com.dalveren.luban.base.logger.LLog
import kotlinx.coroutines.launch
import util.LazyFactory
import dispatchers.AppDispatchers
import app.login.AppScope
import report.ErrorReporter

/**
 * 支持动态注册Choreographer.FrameCallback
 */
object FrameCallbackManager : Choreographer.FrameCallback {
  private val callbacks by LazyFactory.create { mutableSetOf<BaseFrameCallback>() }
  /**
   * True while this object is posted to the Choreographer; it prevents a second post and stops the
   * re-posting loop.
   */
  private var registered = false

  @MainThread
  override fun doFrame(frameTimeNanos: Long) {
    try {
      callbacks.forEach {
        try {
          // An error in one callback is reported, and the remaining callbacks still run.
          it.onFrame(frameTimeNanos)
        } catch (e: Throwable) {
          ErrorReporter.report(e)
        }
      }
      // A posted frame callback fires only once, so re-posting here is what keeps frames arriving.
      if (registered) {
        Choreographer.getInstance().postFrameCallback(this)
      }
    } catch (e: Throwable) {
      LLog.error("FrameCallbackMgr", e, "")
    }
  }

  fun addCallback(baseFrameCallBack: BaseFrameCallback) {
    AppScope.launch(AppDispatchers.main) {
      try {
        callbacks.add(baseFrameCallBack)
        if (!registered) {
          Choreographer.getInstance().postFrameCallback(this@FrameCallbackManager)
          registered = true
        }
      } catch (e: Throwable) {
        LLog.error("FrameCallbackMgr", e, "")
      }
    }
  }

  fun removeCallback(baseFrameCallBack: BaseFrameCallback) {
    AppScope.launch(AppDispatchers.main) {
      try {
        callbacks.remove(baseFrameCallBack)
        // Unregisters only when the last callback is gone; removing an unknown callback leaves the
        // registration untouched.
        if (callbacks.size == 0 && registered) {
          Choreographer.getInstance().removeFrameCallback(this@FrameCallbackManager)
          registered = false
        }
      } catch (e: Throwable) {
        LLog.error("FrameCallbackMgr", e, "")
      }
    }
  }
}
