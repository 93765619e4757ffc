/*
 * Supplies the log reporter task's upload settings: it sends HTTP data under the task name
 * LogReporter, and its URL comes from a mock base in GlobalConfig when one is set, or else from
 * the sandbox or production constant, chosen by the app context's environment flag.
 */
package com.dalveren.luban.report.reporter_log

import app.config2.GlobalConfig
import app.foreground.AppContextHolder as AppContext
import reporter.ReportParam

internal class LogReporterParam : ReportParam {

    override fun reportUrl(): String {
        GlobalConfig.getUrlMock()?.let { return it + "logcat-receiver/api/v1/logcat/uploadDetail" }
        return if (AppContext.AppContextProvider.getIsSandboxEnv()) {
            URL_SANDBOX
        } else {
            URL_PRODUCTION
        }
    }

    override fun isHTTPData(): Boolean {
        return true
    }

    override fun taskName(): String {
        return "LogReporter"
    }

    companion object {
        private const val URL_PRODUCTION =
            "https://logs.example/logcat-receiver/api/v1/logcat/uploadDetail"
        private const val URL_SANDBOX =
            "https://test.logs.example/logcat-receiver/api/v1/logcat/uploadDetail"
    }
}
