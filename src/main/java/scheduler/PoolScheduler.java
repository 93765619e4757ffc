/*
 * Hands out one ScheduledThreadPoolExecutor per ThreadPoolType, made on first use and kept
 * afterwards; schedule chooses a one-shot run or a fixed-rate run by the period.
 */
package scheduler;

import com.dalveren.threadpool.ThreadPoolType;

import java.util.EnumMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's shared scheduled pools, one per ThreadPoolType, sized to the CPU count and made of
 * daemon threads.
 */
public final class PoolScheduler {
    private static final PoolScheduler instance = new PoolScheduler();

    private final EnumMap<ThreadPoolType, ScheduledExecutorService> pools = new EnumMap<>(ThreadPoolType.class);

    private PoolScheduler() {
    }

    public static PoolScheduler getInstance() {
        return instance;
    }

    /**
     * Synchronized so that two threads asking for the same type at once share one pool instead of
     * each making and storing its own.
     */
    private synchronized ScheduledExecutorService pool(ThreadPoolType type) {
        ScheduledExecutorService pool = pools.get(type);
        if (pool == null) {
            // At least two core threads: a four-core device gets 4, and a single-core device gets
            // 2.
            int size = Math.max(2, Runtime.getRuntime().availableProcessors());
            pool = new ScheduledThreadPoolExecutor(size, runnable -> {
                Thread thread = new Thread(runnable, "pool-" + type.name().toLowerCase());
                // Daemon threads don't keep the process alive on their own.
                thread.setDaemon(true);
                return thread;
            });
            pools.put(type, pool);
        }
        return pool;
    }

    /** Runs task after delay, and again every period when period is above 0. */
    public ScheduledFuture<?> schedule(ThreadPoolType type, Callable<?> task, long delay, long period, TimeUnit unit) {
        ScheduledExecutorService pool = pool(type);
        if (period > 0) {
            return pool.scheduleAtFixedRate(() -> {
                try {
                    task.call();
                } catch (Exception e) {
                    // scheduleAtFixedRate takes a Runnable, so a checked exception is wrapped
                    // here; an exception thrown by a periodic run stops all later runs.
                    throw new RuntimeException(e);
                }
            }, delay, period, unit);
        }
        return pool.schedule(task, delay, unit);
    }
}
