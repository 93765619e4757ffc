package com.dalveren.android.base.initmanager.core.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * chainList starts empty, so callers can append without a null check.
 */
class TaskChainExecutionInfo {
    @c_2("chain_execution_time")
    var chainExecutionTime: Long = 0

    @c_2("sync_tasks_total_time")
    var syncTasksTotalTime: Long = 0

    @c_2("chain_list")
    var chainList: ArrayList<TaskExecutionInfo> = arrayListOf()

}
