/*
 * Closes streams while swallowing any failure, and forces a FileOutputStream's data to the device
 * before closing it. In both its success and failure paths, sync closes the stream itself, so
 * callers must not use the stream afterwards.
 */
package com.dalveren.foody.common.framework.sp

import android.util.Log
import app.foreground.AppContextHolder
import report.ErrorReporter
import java.io.Closeable
import java.io.FileOutputStream

class FileUtils {
  companion object {
    private const val TAG = "FileUtils"

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
      if (closeable != null) {
        try {
          closeable.close()
        } catch (e: Throwable) {
        }
      }
    }

    /**
     * Flushes the stream to disk and closes it; returns true only if the sync succeeded.
     */
    @JvmStatic
    fun sync(stream: FileOutputStream?): Boolean {
      if (stream == null) {
        return false
      }
      try {
        stream.fd.sync()
      } catch (e: Throwable) {
        try {
          // If sync fails, the error is logged only in debug builds but is always passed to
          // ErrorReporter.
          if (AppContextHolder.isDebug()) {
            Log.d("safelyUse", "block:${e.message}")
          }
          ErrorReporter.report(e, "safelyUse block fail")
        } finally {
          // The finally block still closes the stream if the reporting code itself throws.
          closeLogged(stream)
        }
        return false
      }
      // A close failure here is only logged and does not change the true result.
      closeLogged(stream)
      return true
    }

    private fun closeLogged(stream: FileOutputStream) {
      try {
        stream.close()
      } catch (e: Throwable) {
        if (AppContextHolder.isDebug()) {
          Log.d("safelyUse", "close:${e.message}")
        }
      }
    }
  }
}
