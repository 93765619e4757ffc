package com.dalveren.luban.report.reporter_log

import com.dalveren.luban.base.http.ApmHttp
import com.dalveren.luban.base.logger.LLog
import com.google.gson.JsonObject
import java.io.File

/**
 * Uploads log files to the log receiver, one request a file, oldest first. A file is deleted once
 * the receiver took it; the first failure stops the run, and the rest wait for the next one.
 */
object LogReporter {

    private const val TAG = "LogReporter"

    private val param = LogReporterParam()

    /** Returns how many files were uploaded. */
    fun upload(files: List<File>, traceId: String?): Int {
        var uploaded = 0
        for (file in files) {
            val body = JsonObject().apply {
                addProperty("task", param.taskName())
                addProperty("file_name", file.name)
                addProperty("trace_id", traceId.orEmpty())
                addProperty("content", file.readText())
            }
            if (!ApmHttp.postJson(param.reportUrl(), body.toString())) {
                LLog.warn(TAG, "upload of ${file.name} failed, retry next time")
                break
            }
            file.delete()
            uploaded++
        }
        return uploaded
    }
}
