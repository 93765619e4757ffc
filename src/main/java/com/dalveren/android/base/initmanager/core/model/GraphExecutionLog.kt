/*
 * Gson-serialized record of one graph run: its name, total and main-thread times, and the
 * execution info of each task chain.
 */
package com.dalveren.android.base.initmanager.core.model

import com.google.gson.annotations.SerializedName

class GraphExecutionLog {

    @SerializedName("graph_name")
    var graphName: String = ""

    @SerializedName("graph_execution_time")
    var graphExecutionTime: Long = 0

    @SerializedName("graph_main_thread_execution_time")
    var graphMainThreadExecutionTime: Long = 0

    @SerializedName("task_chains")
    var taskChains: ArrayList<TaskChainExecutionInfo> = arrayListOf()
}
