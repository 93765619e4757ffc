package network

import app.trace.TraceIdUtils
import callback.NamedInitTask
import com.dalveren.luban.report.reporter_log.LogReporter
import app.log.FileLogSink
import app.log.LogManager
import logging.Logger2

/** Log collection: the log files of earlier days go to the log receiver. */
class ReporterInitTask : NamedInitTask("ReporterInitTask") {

    override fun run() {
        val sink = LogManager.getConfig()?.sink as? FileLogSink ?: return
        val uploaded = LogReporter.upload(sink.closedFiles(), TraceIdUtils.getTraceId())
        Logger2.info("ReporterInitTask") { "uploaded $uploaded log files" }
    }
}
