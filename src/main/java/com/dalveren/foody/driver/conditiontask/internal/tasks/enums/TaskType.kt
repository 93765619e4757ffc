package com.dalveren.foody.driver.conditiontask.internal.tasks.enums

/** PERSIST tasks are kept in the task table until they end; RUNTIME tasks live in memory only. */
enum class TaskType {
    RUNTIME,
    PERSIST,
}
