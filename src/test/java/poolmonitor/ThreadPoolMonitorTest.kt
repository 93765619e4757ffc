/*
 * Tests the thread pool monitor against a one-thread pool whose only thread is held busy, so the
 * probe tasks the monitor submits pile up in the queue. With the overtime switch on, waits over
 * 100 ms are reported and the average of the slowest probes is at least 100 ms. With the switch
 * off, no overtime is reported but the average still arrives. Listener results go into
 * copy-on-write lists because the monitor calls back on other threads.
 */
package poolmonitor

import org.junit.Assert.assertTrue
import org.junit.Test
import poolmonitor.listener.AverageTimeListener
import poolmonitor.listener.OvertimeListener
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ThreadPoolMonitorTest {

    private val overtime = CopyOnWriteArrayList<String>()
    private val averages = CopyOnWriteArrayList<Long>()

    /**
     * Keeps the pool's one thread busy until the monitor has queued [PROBES] probes behind it, 20 ms
     * apart, so that the first ones have waited well over the 100 ms limit; then waits for the
     * monitor's first report.
     */
    private fun monitorBlockedPool(overtimeOn: Boolean) {
        val probesQueued = CountDownLatch(PROBES)
        val queue = object : LinkedBlockingQueue<Runnable>() {
            // The blocking task starts the pool's worker directly and is never offered to the
            // queue. So only the monitor's tasks queued behind it count down the latch.
            override fun offer(e: Runnable): Boolean = super.offer(e).also { probesQueued.countDown() }
        }
        val pool = ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, queue)
        val reported = CountDownLatch(1)
        val monitor = ThreadPoolMonitor.Builder()
            .name("test").executor(pool)
            .monitorIntervalMillis(20)
            .reportBoussole(true).reportIntervalMillis(500).topAvgTimeDataPercent(50.0)
            .averageTimeListener(object : AverageTimeListener {
                override fun onAverageTime(averageTopTime: Long) {
                    averages.add(averageTopTime)
                    reported.countDown()
                }
            })
            .overtimeMonitorSwitch(overtimeOn).overtimeMillis(100)
            .overtimeListener(object : OvertimeListener {
                override fun onOvertime(log: String) {
                    overtime.add(log)
                }
            })
            .build()
        // Parks the only thread until every probe is queued, with a 5 s cap so a monitor that
        // never submits cannot hang the test.
        pool.execute { probesQueued.await(5, TimeUnit.SECONDS) }
        monitor.start()
        assertTrue("no report", reported.await(5, TimeUnit.SECONDS))
        monitor.stop()
        // shutdownNow interrupts the worker and drops any probes still queued.
        pool.shutdownNow()
    }

    @Test
    fun waitsOverTheLimitAreReportedAndTheSlowestAreAveraged() {
        monitorBlockedPool(overtimeOn = true)
        assertTrue(overtime.isNotEmpty() && overtime.all { it.startsWith("test task waited") })
        assertTrue("average ${averages.firstOrNull()}", averages.first() >= 100)
    }

    @Test
    fun noOvertimeIsReportedWhileTheSwitchIsOff() {
        monitorBlockedPool(overtimeOn = false)
        assertTrue(overtime.isEmpty())
        assertTrue(averages.isNotEmpty())
    }

    private companion object {
        const val PROBES = 12
    }
}
