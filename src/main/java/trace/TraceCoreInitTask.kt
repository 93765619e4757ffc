package trace

import app.foreground.AppContextHolder
import app.foreground.ProcessNameUtil
import app.trace.TraceIdUtils
import callback.NamedPlainTask

/**
 * The trace id that ties this run's reports together: the main process makes a new one, the other
 * processes read the one it saved.
 */
open class TraceCoreInitTask(name: String = "TraceCoreInitTask") : NamedPlainTask(name) {

    override fun run() {
        if (ProcessNameUtil.isMainProcess(AppContextHolder.getAppContext())) {
            TraceIdUtils.generateTraceId()
        } else {
            TraceIdUtils.loadTraceId()
        }
    }
}
