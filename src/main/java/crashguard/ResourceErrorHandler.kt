package crashguard

import android.app.Activity
import report.ErrorReporter

/** What a screen does when its layout cannot be found: the error is reported and the screen closes. */
object ResourceErrorHandler {
    fun reportException(e: Exception) {
        ErrorReporter.report(e, "layout not found")
    }

    fun handleMissingLayout(activity: Activity) {
        activity.finish()
    }

    /** The same handlers, called by the income summary. */
    fun report(e: Exception) = reportException(e)

    fun onResourceNotFound(activity: Activity) = handleMissingLayout(activity)
}
