package initializer

import com.dalveren.android.base.initmanager.core.model.GraphExecutionLog

/**
 * Receives the execution log of each finished graph while the monitor is enabled.
 */
fun interface GraphLogListener {
    fun onGraphLogged(log: GraphExecutionLog)
}
