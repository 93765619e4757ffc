package tasks

import callback.NamedPlainTask
import logging.Logger2
import report.ErrorReporter

/** Sends the crashes that earlier runs saved before they died. */
class CrashReportInitTask : NamedPlainTask("CrashReportInitTask") {

    override fun run() {
        val sent = ErrorReporter.uploadStoredCrashes()
        if (sent > 0) Logger2.info("CrashReportInitTask") { "reported $sent stored crashes" }
    }
}
