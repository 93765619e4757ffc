/*
 * Five status values a condition task can hold.
 */
package com.dalveren.foody.driver.conditiontask.internal.tasks.enums

enum class TaskStatus {
    WAITING,
    PROCESSING,
    SUCCEED,
    FAILED,
    CANCELED,
}
