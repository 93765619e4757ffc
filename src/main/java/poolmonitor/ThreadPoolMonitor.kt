package poolmonitor

import poolmonitor.listener.AverageTimeListener
import poolmonitor.listener.OvertimeListener
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.ceil

/**
 * Watches how long a thread pool keeps work waiting. Every monitor interval a probe task is queued
 * on the pool and the time until it starts is recorded. With reporting on, every report interval
 * the average of the slowest [Builder.topAvgTimeDataPercent] percent of the recorded waits goes to
 * the average-time listener. With the overtime switch on, a wait above the overtime limit goes to
 * the overtime listener at once, with the pool's state.
 */
class ThreadPoolMonitor private constructor(private val builder: Builder) {

    class Builder {
        internal var name = "pool"
        internal var executor: ThreadPoolExecutor? = null
        internal var monitorIntervalMillis = 1_000L
        internal var reportBoussole = false
        internal var reportIntervalMillis = 60_000L
        internal var topAvgTimeDataPercent = 10.0
        internal var averageTimeListener: AverageTimeListener? = null
        internal var overtimeMonitorSwitch = false
        internal var overtimeMillis = 1_000L
        internal var overtimeListener: OvertimeListener? = null

        fun name(name: String) = apply { this.name = name }
        fun executor(executor: ThreadPoolExecutor) = apply { this.executor = executor }
        fun monitorIntervalMillis(millis: Long) = apply { monitorIntervalMillis = millis }
        fun reportBoussole(report: Boolean) = apply { reportBoussole = report }
        fun reportIntervalMillis(millis: Long) = apply { reportIntervalMillis = millis }
        fun topAvgTimeDataPercent(percent: Double) = apply { topAvgTimeDataPercent = percent }
        fun averageTimeListener(listener: AverageTimeListener) = apply { averageTimeListener = listener }
        fun overtimeMonitorSwitch(on: Boolean) = apply { overtimeMonitorSwitch = on }
        fun overtimeMillis(millis: Long) = apply { overtimeMillis = millis }
        fun overtimeListener(listener: OvertimeListener) = apply { overtimeListener = listener }

        fun build(): ThreadPoolMonitor =
            ThreadPoolMonitor(this).also { requireNotNull(executor) { "ThreadPoolMonitor needs an executor" } }
    }

    private val executor: ThreadPoolExecutor = builder.executor!!
    private val waits = ArrayList<Long>()
    private var timer: ScheduledExecutorService? = null

    @Synchronized
    fun start() {
        if (timer != null) return
        val scheduler = Executors.newSingleThreadScheduledExecutor { Thread(it, "pool-monitor-${builder.name}").apply { isDaemon = true } }
        scheduler.scheduleWithFixedDelay({ probe() }, builder.monitorIntervalMillis, builder.monitorIntervalMillis, TimeUnit.MILLISECONDS)
        if (builder.reportBoussole) {
            scheduler.scheduleWithFixedDelay({ report() }, builder.reportIntervalMillis, builder.reportIntervalMillis, TimeUnit.MILLISECONDS)
        }
        timer = scheduler
    }

    @Synchronized
    fun stop() {
        timer?.shutdownNow()
        timer = null
    }

    internal fun probe() {
        val queuedAt = System.nanoTime()
        try {
            executor.execute { record((System.nanoTime() - queuedAt) / 1_000_000) }
        } catch (e: RejectedExecutionException) {
            if (builder.overtimeMonitorSwitch) builder.overtimeListener?.onOvertime("${builder.name} rejected a task: ${state()}")
        }
    }

    internal fun record(waitMillis: Long) {
        if (builder.reportBoussole) synchronized(waits) { waits.add(waitMillis) }
        if (builder.overtimeMonitorSwitch && waitMillis > builder.overtimeMillis) {
            builder.overtimeListener?.onOvertime(
                "${builder.name} task waited ${waitMillis}ms (limit ${builder.overtimeMillis}ms): ${state()}"
            )
        }
    }

    private fun state() = "active=${executor.activeCount}, pool=${executor.poolSize}, " +
        "max=${executor.maximumPoolSize}, queued=${executor.queue.size}"


    /** Reports the average of the slowest waits recorded since the last report, and starts over. */
    internal fun report() {
        val batch = synchronized(waits) { waits.toList().also { waits.clear() } }
        if (batch.isEmpty()) return
        val percent = builder.topAvgTimeDataPercent.coerceIn(0.0, 100.0)
        val count = ceil(batch.size * percent / 100.0).toInt().coerceAtLeast(1)
        val top = batch.sortedDescending().take(count)
        builder.averageTimeListener?.onAverageTime(top.sum() / top.size)
    }
}
