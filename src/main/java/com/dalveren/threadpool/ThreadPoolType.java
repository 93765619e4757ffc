package com.dalveren.threadpool;

/** The kind of work a pool of the app's PoolScheduler runs. */
public enum ThreadPoolType {
    CPU
}
