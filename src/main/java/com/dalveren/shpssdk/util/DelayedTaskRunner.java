/*
 * Schedules Runnables to run after a delay in milliseconds on one of three executors, chosen on
 * each call. It uses the calling thread's ThreadPoolHost queue if there is one, then the
 * PoolScheduler CPU pool, and otherwise the ThreadPoolHost default queue. A lazily built singleton
 * records once whether PoolScheduler can be obtained.
 */
package com.dalveren.shpssdk.util;

import scheduler.PoolScheduler;

import com.dalveren.shpssdk.task.TaskQueue;
import com.dalveren.shpssdk.task.ThreadPoolHost;
import com.dalveren.threadpool.ThreadPoolType;

import java.util.concurrent.TimeUnit;

public class DelayedTaskRunner {
    private static volatile DelayedTaskRunner instance = null;
    private boolean threadPoolAvailable;

    /**
     * Probes PoolScheduler once. Any Throwable, including linkage errors, marks it unusable for
     * the life of the process.
     */
    private DelayedTaskRunner() {
        try {
            PoolScheduler.getInstance();
            threadPoolAvailable = true;
        } catch (Throwable ignore) {
            threadPoolAvailable = false;
        }
    }

    public static boolean postTask(Runnable command) {
        return DelayedTaskRunner.postDelayed(command, 0);
    }

    public static DelayedTaskRunner getInstance() {
        // Double-checked locking: the volatile field lets the unsynchronized first read see a
        // fully built instance.
        if (instance == null) {
            synchronized (DelayedTaskRunner.class) {
                if (instance == null) {
                    instance = new DelayedTaskRunner();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true once the task is handed to an executor, not when it has run. A null command or
     * a logged scheduling failure gives false. Negative delays are clamped to 0, so a delay of -5
     * runs as soon as possible.
     */
    public static boolean postDelayed(Runnable command, long delay) {
        if (null == command) {
            return false;
        }

        try {
            TaskQueue queue = ThreadPoolHost.getInstance().getCurrentQueue();
            if (null != queue) {
                ThreadPoolHost.getInstance().schedule(queue, () -> {
                    command.run();
                    return null;
                }, Math.max(delay, 0L), 0L, TimeUnit.MILLISECONDS);
                return true;
            }

            if (getInstance().threadPoolAvailable) {
                PoolScheduler.getInstance().schedule(ThreadPoolType.CPU, () -> {
                    command.run();
                    return null;
                }, Math.max(delay, 0L), 0L, TimeUnit.MILLISECONDS);
                return true;
            } else {
                ThreadPoolHost.getInstance().schedule(TaskQueue.DEFAULT_QUEUE, () -> {
                    command.run();
                    return null;
                }, Math.max(delay, 0L), 0L, TimeUnit.MILLISECONDS);
                return true;
            }
        } catch (Throwable t) {
            SdkLog.warn(t);
        }
        return false;
    }
}
