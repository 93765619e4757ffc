/*
 * Logs an exception's message under a caller label, only in debug builds; a null throwable is
 * ignored.
 */
package com.dalveren.foody.common.framework.sp

import android.util.Log
import app.foreground.AppContextHolder

class SpHelper {
  companion object {

    private const val TAG = "SpHelper"

    @JvmStatic
    fun handleException(msg: String, throwable: Exception?) {
      throwable ?: return
      if (AppContextHolder.isDebug()) {
        Log.d(TAG, "$msg:${throwable.message}")
      }
    }
  }
}
