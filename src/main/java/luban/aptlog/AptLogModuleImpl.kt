/*
 * Satisfies AptLogModuleApi with bodies that do nothing. Uploads, tracker reports, log task
 * handling and fetching all return at once, and the callbacks and handlers passed in are never
 * invoked.
 */
package luban.aptlog

import com.dalveren.luban.api.aptlog.AptLogModuleApi
import com.dalveren.luban.api.aptlog.LogTaskSource
import java.io.File

class AptLogModuleImpl : AptLogModuleApi {
    override fun uploadLogsWithFilePath(
        files: List<File>,
        task: LogTask,
        callback: LogUploadCallback,
    ) {
    }

    override fun logReportInit() {
    }

    override fun reportLogTrackerInfoWithTrackType(
        trackType: String,
        stage: String,
        traceId: String,
        stageInfo: String,
        errorInfo: String,
        resultCode: Int,
    ) {
    }

    override fun handleLogTask(
        source: LogTaskSource,
        sampleRate: Int,
        extraMap: Map<String, String>?,
    ) {
    }

    /**
     * The handler is never called, so a caller waiting on it receives no task.
     */
    override fun fetchLogTaskWithMap(
        pushMap: Map<String, String>?,
        handler: LogTaskHandler,
    ) {
    }
}
