package poolmonitor

import org.junit.Assert.assertTrue
import org.junit.Test
import poolmonitor.listener.AverageTimeListener
import poolmonitor.listener.OvertimeListener
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ThreadPoolMonitorTest {

    private val overtime = CopyOnWriteArrayList<String>()
    private val averages = CopyOnWriteArrayList<Long>()

    private fun monitorBlockedPool(overtimeOn: Boolean) {
        val pool = ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, LinkedBlockingQueue())
        val monitor = ThreadPoolMonitor.Builder()
            .name("test").executor(pool)
            .monitorIntervalMillis(20)
            .reportBoussole(true).reportIntervalMillis(500).topAvgTimeDataPercent(50.0)
            .averageTimeListener(object : AverageTimeListener {
                override fun onAverageTime(averageTopTime: Long) {
                    averages.add(averageTopTime)
                }
            })
            .overtimeMonitorSwitch(overtimeOn).overtimeMillis(100)
            .overtimeListener(object : OvertimeListener {
                override fun onOvertime(log: String) {
                    overtime.add(log)
                }
            })
            .build()
        monitor.start()
        pool.execute { Thread.sleep(300) }
        val deadline = System.currentTimeMillis() + 5_000
        while (averages.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        monitor.stop()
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
}
