package com.dalveren.android.base.initmanager.core.model

/**
 * Timing of one graph run, kept by TaskExecuteMonitor until the graph's log is written.
 */
class GraphExecutionInfo {
    var graphName: String = ""

    var graphStartTimeStamp: Long = 0

    var graphExecutionTime: Long = 0

    var graphMainThreadExecutionTime: Long = 0
}
