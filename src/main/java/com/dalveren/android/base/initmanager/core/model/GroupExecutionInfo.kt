package com.dalveren.android.base.initmanager.core.model

/**
 * Timing of an InitTaskGroup, with the records of its sub-tasks by task id.
 */
class GroupExecutionInfo : TaskExecutionInfo() {
    val mSubTaskExecutionInfo = HashMap<Int, TaskExecutionInfo>()
}
