/*
 * Runs submitted tasks on a shared thread pool.
 */
package com.dalveren.shpssdk.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor
{
    private final ExecutorService executor;

    public TaskExecutor()
    {
        // With an unbounded queue the pool never grows past its 3 core threads. Extra tasks wait
        // in the queue instead.
        executor = new ThreadPoolExecutor(3, 10, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public void execute(Runnable task)
    {
        executor.execute(task);
    }
}
