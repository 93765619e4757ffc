package crash

import android.app.Activity

/** A screen that failed to show: the error is logged. */
fun Activity.handleError(e: Throwable) = CrashHandler.exception(e)

/** Leaves the failed screen for the app's start. */
fun Activity.recover() = CrashHandler.jump(this)
