package com.dalveren.android.base.initmanager.core.constant

/**
 * Where TaskExecutor runs a task: UN_SPECIFIED on the dispatching thread, SYNC on the thread that
 * runs the task's timing, DEFAULT and IO on coroutine pools, IDLE when the main looper is idle.
 */
enum class Dispatcher {
    UN_SPECIFIED,
    SYNC,
    DEFAULT,
    IO,
    IDLE,
}
