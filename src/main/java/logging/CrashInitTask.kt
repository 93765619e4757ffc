package logging

import app.foreground.AppContextHolder
import com.dalveren.apm.base.utils.SystemUtil
import crashlytics.ProcessInfoProvider
import crashlytics.UserMetadataHolder
import lifecycle.ErrorReporterConfig
import metadata.UserMetadata
import callback.NamedPlainTask
import report.ErrorReporter

/**
 * Sets up crash reporting: the crash handler, and what every report says about where it happened
 * (this process, the server environment, the app version).
 */
class CrashInitTask : NamedPlainTask("CrashInitTask") {

    override fun run() {
        val context = AppContextHolder.getAppContext()
        ErrorReporter.init(ErrorReporterConfig())
        ErrorReporter.setProcessDetails(ProcessInfoProvider.getCurrentProcess(context))
        metadata.setCustomKey("env", AppContextHolder.serverEnv)
        metadata.setCustomKey("app_version", SystemUtil.getAppVersionName(context))
        ErrorReporter.subscribe(UserMetadataHolder(metadata))
    }

    companion object {
        /** The metadata that crash reports carry; other tasks add to it. */
        val metadata = UserMetadata()
    }
}
