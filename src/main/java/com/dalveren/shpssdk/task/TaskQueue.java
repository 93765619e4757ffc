package com.dalveren.shpssdk.task;

/** The SDK's task queues, each run by its own threads in ThreadPoolHost. */
public enum TaskQueue {
    DEFAULT_QUEUE,
    /** Tasks that are tried again after a failure. */
    RETRY
}
