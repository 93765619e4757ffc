package com.dalveren.foody.driver.conditiontask.internal.db

import com.dalveren.foody.driver.conditiontask.internal.conditions.Condition
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskType

/**
 * A task built from its parts: [id] is the task id, [initCondition]
 * the condition it waits for and [taskTypeID] the business whose handler runs it.
 */
fun TaskInfo(
    id: String,
    maxRetryCount: Int,
    queryID: String,
    taskType: TaskType,
    initCondition: Condition,
    taskTypeID: String,
    expireTime: Long,
): TaskInfo = TaskInfo(
    taskID = id,
    taskMaxRetryCount = maxRetryCount,
    queryID = queryID,
    taskType = taskType,
    taskWaitingCondition = initCondition,
    taskBizID = taskTypeID,
    expireTime = expireTime,
)
