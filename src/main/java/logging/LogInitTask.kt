package logging

import app.foreground.AppContextHolder
import app.log.FileLogSink
import app.log.LogConfig
import app.log.LogManager
import callback.NamedPlainTask
import java.io.File

/**
 * Sets up the app's log files: from here on every log line is also written to the day's file in
 * the "FLogger" folder, which log sharing and the log reporter read.
 */
class LogInitTask : NamedPlainTask("LogInitTask") {

    override fun run() {
        if (LogManager.getConfig() != null) return
        LogManager.setConfig(LogConfig(FileLogSink(logDir())))
    }

    companion object {
        fun logDir(): File {
            val context = AppContextHolder.getAppContext()
            return File(context.getExternalFilesDir(null) ?: context.filesDir, "FLogger")
        }
    }
}
