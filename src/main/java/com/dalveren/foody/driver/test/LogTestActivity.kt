package com.dalveren.foody.driver.test

import logging.Logger2
import report.ErrorReporter

/** Writes a line at each log level and reports a non-fatal error, to check the log files and the reporter. */
class LogTestActivity : DebugActionsActivity() {
    override fun actions(): List<Pair<String, () -> Unit>> = listOf(
        "Log at every level" to {
            Logger2.debug(TAG) { "debug line" }
            Logger2.info(TAG) { "info line" }
            Logger2.warn(TAG) { "warn line" }
            Logger2.error(TAG) { "error line" }
            show("logged debug, info, warn and error under $TAG")
        },
        "Report a non-fatal error" to {
            ErrorReporter.report(Throwable("log test non-fatal"), TAG)
            show("reported")
        },
    )

    private companion object {
        const val TAG = "LogTestActivity"
    }
}
