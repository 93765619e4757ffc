package network

import app.trace.TraceIdUtils
import callback.NamedInitTask
import com.dalveren.luban.report.reporter_log.LogReporter
import app.log.FileLogSink
import app.log.LogManager
import logging.LogInitTask
import logging.Logger2

/** Log collection: the log files of earlier days go to the log receiver. */
class ReporterInitTask : NamedInitTask("ReporterInitTask") {

    override fun run() {
        // Before LogInitTask (in the sync chain beside this task) has set the config, the folder it sets up is read.
        val sink = LogManager.getConfig()?.sink as? FileLogSink ?: FileLogSink(LogInitTask.logDir())
        val uploaded = LogReporter.upload(sink.closedFiles(), TraceIdUtils.getTraceId())
        Logger2.info("ReporterInitTask") { "uploaded $uploaded log files" }
    }
}
