package okhttp3.internal.ws

import java.util.concurrent.Callable
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

import logging.Logger2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import okhttp3.internal.Util

/**
 * DynamicIntervalExecutor implements ScheduledExecutorService.
 * This class allows for scheduling tasks at dynamic rates that can be specified
 * using a function that returns a `Long` value representing the time interval in
 * milliseconds. The tasks are executed on a single-threaded `ScheduledThreadPoolExecutor`.
 *
 * @param name The base name to apply to thread names in the underlying ThreadFactory.
 * @param getPingIntervalMillis A function that returns the dynamic ping interval in milliseconds.
 */
class DynamicIntervalExecutor(
    name: String,
    private var getPingIntervalMillis: () -> Long
) : ScheduledExecutorService {
    /**
     * There is one core thread, so execute(), scheduled tasks and the dynamic-rate loop run one at
     * a time. A slow task delays the next ping.
     */
    private val mExecutorService: ScheduledThreadPoolExecutor =
        ScheduledThreadPoolExecutor(1, Util.threadFactory(name, false))
    /**
     * Coroutines launched here run on that same single thread.
     */
    private val coroutineScope = CoroutineScope(mExecutorService.asCoroutineDispatcher())
    private var job: Job? = null

    override fun execute(task: Runnable) {
        Logger2.info(TAG) { "execute()" }
        mExecutorService.execute(task)
    }

    /**
     * Runs the task repeatedly, waiting after each run for the interval
     * returned by getPingIntervalMillis(). A previously started loop is cancelled.
     *
     * @param task The task to be executed.
     */
    fun scheduleWithDynamicRate(
        task: Runnable
    ) {
        Logger2.info(TAG) { "scheduleWithDynamicRate()" }

        // Stop current job
        job?.cancel()

        // Only one loop is kept. Cancelling the old job takes effect at its next delay or isActive
        // check, so a task already running finishes.
        job = coroutineScope.launch {
            while (isActive) {
                // The interval is read before each run and used for the wait after it. For
                // example, 30000 starts the next run 30 s after this one returns. Zero or a
                // negative value starts it at once.
                val interval = getPingIntervalMillis()
                Logger2.info(TAG) { "Running task, next run in $interval ms" }
                // The first run has no initial delay. An exception thrown here fails the scope's
                // Job, which ends this loop and cancels later launches in coroutineScope.
                task.run()
                delay(interval)
            }
        }
    }

    /**
     * Shuts down the executor, cancelling any active job and the coroutine scope.
     */
    override fun shutdown() {
        // The loop and scope are cancelled before the executor stops, so the loop does not resume
        // onto an executor that rejects tasks.
        job?.cancel()
        coroutineScope.cancel()
        // Already queued tasks may still run. Unlike shutdownNow(), this method also stops the
        // dynamic-rate loop.
        mExecutorService.shutdown()

        Logger2.info(TAG) { "shutdown()" }
    }

    /*
    Methods passed to mExecutorService
     */

    override fun <T : Any?> invokeAll(tasks: MutableCollection<out Callable<T>>?): MutableList<Future<T>> {
        return mExecutorService.invokeAll(tasks)
    }

    override fun <T : Any?> invokeAny(tasks: MutableCollection<out Callable<T>>?): T {
        return mExecutorService.invokeAny(tasks)
    }

    override fun schedule(command: Runnable?, delay: Long, unit: TimeUnit?): ScheduledFuture<*>? {
        Logger2.info(TAG) { "Scheduling task with delay: $delay ${unit?.name}" }
        return mExecutorService.schedule(command, delay, unit)
    }

    override fun <V : Any?> submit(task: Callable<V>?): Future<V> {
        return mExecutorService.submit(task)
    }

    override fun <T : Any?> invokeAll(
        tasks: MutableCollection<out Callable<T>>?,
        timeout: Long,
        unit: TimeUnit?
    ): MutableList<Future<T>> {
        return mExecutorService.invokeAll(tasks, timeout, unit)
    }

    override fun <T : Any?> invokeAny(
        tasks: MutableCollection<out Callable<T>>?,
        timeout: Long,
        unit: TimeUnit?
    ): T {
        return mExecutorService.invokeAny(tasks, timeout, unit)
    }

    override fun <T : Any?> submit(task: Runnable?, result: T): Future<T> {
        return mExecutorService.submit(task, result)
    }

    override fun <V : Any?> schedule(
        callable: Callable<V>?,
        delay: Long,
        unit: TimeUnit?
    ): ScheduledFuture<V> {
        return mExecutorService.schedule(callable, delay, unit)
    }

    override fun submit(task: Runnable?): Future<*> {
        return mExecutorService.submit(task)
    }

    override fun awaitTermination(timeout: Long, unit: TimeUnit?): Boolean {
        return mExecutorService.awaitTermination(timeout, unit)
    }

    override fun isShutdown(): Boolean {
        return mExecutorService.isShutdown
    }

    override fun isTerminated(): Boolean {
        return mExecutorService.isTerminated
    }

    override fun scheduleAtFixedRate(
        command: Runnable?,
        initialDelay: Long,
        period: Long,
        unit: TimeUnit?
    ): ScheduledFuture<*> {
        return mExecutorService.scheduleAtFixedRate(command, initialDelay, period, unit)
    }

    override fun scheduleWithFixedDelay(
        command: Runnable?,
        initialDelay: Long,
        delay: Long,
        unit: TimeUnit?
    ): ScheduledFuture<*> {
        return mExecutorService.scheduleWithFixedDelay(command, initialDelay, delay, unit)
    }

    override fun shutdownNow(): MutableList<Runnable> {
        return mExecutorService.shutdownNow()
    }

    private companion object {
        private const val TAG = "Push#DynamicIntervalExecutor"
    }
}
