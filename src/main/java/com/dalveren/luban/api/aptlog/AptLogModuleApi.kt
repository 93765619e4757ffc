package com.dalveren.luban.api.aptlog

import luban.aptlog.LogTask
import luban.aptlog.LogTaskHandler
import luban.aptlog.LogUploadCallback
import java.io.File

/** Log upload tasks that the server hands out: fetching them, running them and reporting how they went. */
interface AptLogModuleApi {
    fun uploadLogsWithFilePath(files: List<File>, task: LogTask, callback: LogUploadCallback)

    fun logReportInit()

    fun reportLogTrackerInfoWithTrackType(
        trackType: String,
        stage: String,
        traceId: String,
        stageInfo: String,
        errorInfo: String,
        resultCode: Int,
    )

    fun handleLogTask(source: LogTaskSource, sampleRate: Int, extraMap: Map<String, String>?)

    fun fetchLogTaskWithMap(pushMap: Map<String, String>?, handler: LogTaskHandler)
}
