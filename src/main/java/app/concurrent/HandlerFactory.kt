/*
 * Builds a Handler for a looper, asynchronous when asked. On API 28 and up it uses
 * Handler.createAsync; earlier it reflectively calls the three-argument constructor with async
 * true, or falls back to a plain Handler when that constructor is missing.
 */
package app.concurrent

import android.os.Build
import android.os.Handler
import android.os.Looper

object HandlerFactory {

  @JvmStatic
  fun createHandler(looper: Looper, async: Boolean): Handler {
    return if (async) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        Handler.createAsync(looper)
      } else {
        try {
          Handler::class.java
            .getDeclaredConstructor(
              Looper::class.java,
              Handler.Callback::class.java,
              Boolean::class.javaPrimitiveType
            )
            .newInstance(looper, null, true)
        } catch(e: NoSuchMethodException) {
          Handler(looper)
        }
      }
    } else {
      Handler(looper)
    }
  }
}
