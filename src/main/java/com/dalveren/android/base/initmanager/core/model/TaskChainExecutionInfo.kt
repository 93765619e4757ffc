/*
 * Gson-serialized timing of one task chain: its total time, the summed time of its sync tasks, and
 * per-task entries.
 */
package com.dalveren.android.base.initmanager.core.model

import com.google.gson.annotations.SerializedName

class TaskChainExecutionInfo {
    @SerializedName("chain_execution_time")
    var chainExecutionTime: Long = 0

    @SerializedName("sync_tasks_total_time")
    var syncTasksTotalTime: Long = 0

    @SerializedName("chain_list")
    var chainList: ArrayList<TaskExecutionInfo> = arrayListOf()

}
