package crash

import android.app.Activity
import logging.Logger2

/** A screen that cannot be shown: the error is logged and the driver is taken back to the app's start. */
object CrashHandler {
    private const val TAG = "CrashHandler"

    fun exception(e: Throwable) {
        Logger2.error(TAG) { "screen failed: $e" }
    }

    /** Finishes [activity] and opens the app's launcher screen instead. */
    fun jump(activity: Activity) {
        activity.packageManager.getLaunchIntentForPackage(activity.packageName)?.let { activity.startActivity(it) }
        activity.finish()
    }
}
