package com.dalveren.android.base.initmanager.core.constant

/**
 * A task is IDLE until dispatched, START once dispatched, RUNNING while it runs, then FINISHED.
 */
enum class TaskStatus {
    IDLE,
    START,
    RUNNING,
    FINISHED,
}
