package com.dalveren.shpssdk.task;

import java.util.EnumMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the SDK's tasks, one daemon thread pool per TaskQueue. A task runs on its queue's threads,
 * so getCurrentQueue tells a task which queue it is on.
 */
public final class ThreadPoolHost {
    private static final ThreadPoolHost instance = new ThreadPoolHost();
    private static final ThreadLocal<TaskQueue> currentQueue = new ThreadLocal<>();

    private final EnumMap<TaskQueue, ScheduledThreadPoolExecutor> pools = new EnumMap<>(TaskQueue.class);

    private ThreadPoolHost() {
        for (TaskQueue queue : TaskQueue.values()) {
            pools.put(queue, new ScheduledThreadPoolExecutor(2, runnable -> {
                Thread thread = new Thread(() -> {
                    currentQueue.set(queue);
                    runnable.run();
                }, "sps-" + queue.name().toLowerCase());
                thread.setDaemon(true);
                return thread;
            }));
        }
    }

    public static ThreadPoolHost getInstance() {
        return instance;
    }

    /** The queue whose thread calls this, or null outside the SDK's threads. */
    public TaskQueue getCurrentQueue() {
        return currentQueue.get();
    }

    /** Runs task on queue after delay, and again every period when period is above 0. */
    public void schedule(TaskQueue queue, Callable<?> task, long delay, long period, TimeUnit unit) {
        ScheduledThreadPoolExecutor pool = pools.get(queue);
        if (period > 0) {
            pool.scheduleAtFixedRate(() -> call(task), delay, period, unit);
        } else {
            pool.schedule(() -> call(task), delay, unit == null ? TimeUnit.MILLISECONDS : unit);
        }
    }

    private static void call(Callable<?> task) {
        try {
            task.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs callback on queue after delay (every period when above 0). A failed attempt is tried
     * again, after strategy's delay or the first delay, until maxAttempts attempts, or retryCount
     * retries on the RETRY queue; the observer hears each failure, the handler gets the result.
     */
    public <T> void submit(TaskQueue queue, TaskCallbacks.Callback<T> callback, int retryCount, int maxAttempts,
                           long delay, long period, TimeUnit unit, TaskCallbacks.Strategy strategy,
                           TaskCallbacks.Handler<T> handler, TaskCallbacks.Interceptor interceptor,
                           TaskCallbacks.Observer observer) {
        int attempts = queue == TaskQueue.RETRY ? retryCount + 1 : Math.max(1, maxAttempts);
        Callable<Void> attempt = new Callable<Void>() {
            private int made = 0;

            @Override
            public Void call() {
                if (interceptor != null && interceptor.intercept()) return null;
                made++;
                try {
                    T result = callback.call();
                    if (handler != null) handler.handle(result);
                } catch (Throwable error) {
                    boolean retry = made < attempts;
                    if (observer != null) observer.onFailure(made, error, retry);
                    if (retry) {
                        schedule(queue, this, strategy != null ? strategy.nextDelay(made) : delay, 0L, unit);
                    }
                }
                return null;
            }
        };
        schedule(queue, attempt, delay, period, unit);
    }
}
