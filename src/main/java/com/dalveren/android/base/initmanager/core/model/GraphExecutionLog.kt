package com.dalveren.android.base.initmanager.core.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * One log per graph run, with one entry per task chain; counters start at 0 until set.
 */
class GraphExecutionLog {

    @c_2("graph_name")
    var graphName: String = ""

    @c_2("graph_execution_time")
    var graphExecutionTime: Long = 0

    @c_2("graph_main_thread_execution_time")
    var graphMainThreadExecutionTime: Long = 0

    @c_2("task_chains")
    var taskChains: ArrayList<TaskChainExecutionInfo> = arrayListOf()
}
