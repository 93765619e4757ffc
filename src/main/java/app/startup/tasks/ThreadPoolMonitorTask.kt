/*
 * Decides once whether to attach thread pool monitors to the api and io dispatchers, and starts
 * them if so. Settings are copied from the feature config when the task is built. run then needs
 * both switches on, valid numbers, a logged-in user, and a uid whose trailing digits match
 * sampleEndCode. Each monitor reports average times through ThreadPoolReportCallback. Overtime
 * events must pass a second uid check against overtimeEndCode before they reach the error
 * reporter.
 */
package app.startup.tasks

import app.config3.ThreadPoolMonitorConfig
import app.login.AppContext
import app.login.LoginServiceHelper
import appconfig.AppConfigHolder
import callback.NamedInitTask
import report.ErrorReporter
import logging.Logger2
import poolmonitor.ThreadPoolMonitor
import poolmonitor.listener.AverageTimeListener
import poolmonitor.listener.OvertimeListener
import dispatchers.AppDispatchers
import app.report2.EventReporter
import java.util.concurrent.ThreadPoolExecutor

class ThreadPoolMonitorTask : NamedInitTask("ThreadPoolMonitorTask") {

    companion object {
        private const val TAG = "ThreadPoolMonitorTask"
    }

    private val config: ThreadPoolMonitorConfig
    private val monitorIntervalMillis: Long
    private val endCode: Int
    private val reportBoussole: Boolean
    private val reportIntervalMillis: Long
    private val topAvgTimeDataPercent: Double
    private val overtimeMonitorSwitch: Boolean
    private val overtimeMillis: Long
    private val overtimeEndCode: Int

    /**
     * Values are read once here, so config changes made after construction are not seen by this
     * instance.
     */
    init {
        config = AppConfigHolder.appConfig().featureConfig().threadPoolMonitorConfig()
        monitorIntervalMillis = config.monitorIntervalMillis
        endCode = config.sampleEndCode
        reportBoussole = config.reportBoussole
        reportIntervalMillis = config.reportIntervalMillis
        topAvgTimeDataPercent = config.topAvgTimeDataPercent
        overtimeMonitorSwitch = config.overtimeMonitorSwitch
        overtimeMillis = config.overtimeMillis
        overtimeEndCode = config.overtimeSampleEndCode
    }

    fun isConfigValid(): Boolean {
        // Negative end codes are rejected because endsWithCode compares against the code's decimal
        // text. Zero or negative intervals, percent or overtime limit also fail.
        return endCode >= 0 && overtimeEndCode >= 0 &&
                monitorIntervalMillis > 0 && reportIntervalMillis > 0 &&
                topAvgTimeDataPercent > 0 && overtimeMillis > 0
    }

    // Samples by the trailing digits of the number
    fun endsWithCode(num: Long, code: Int): Boolean {
        // Example: 1234 matches code 34 and code 4 but not code 134. Code 0 matches every number
        // ending in 0.
        return num.toString().endsWith(code.toString())
    }

    override fun run() {
        logConfig()

        // Any one of these conditions stops the task. The config has already been logged above.
        if (!reportBoussole ||
            !overtimeMonitorSwitch ||
            !isConfigValid() ||
            !LoginServiceHelper.isLoggedIn()) {
            return
        }

        val personId = AppContext.LoginStateRegistry.session().uid
        if (!endsWithCode(personId, endCode)) return

        // If a dispatcher's executor is not a ThreadPoolExecutor, this gives null and
        // reportThreadPool skips that pool.
        val apiDispatcherExecutor = AppDispatchers.api().executor() as? ThreadPoolExecutor
        val ioDispatcherExecutor = AppDispatchers.io().executor() as? ThreadPoolExecutor

        reportThreadPool(apiDispatcherExecutor, "apiThreadPool", personId)
        reportThreadPool(ioDispatcherExecutor, "ioThreadPool", personId)
    }

    /**
     * threshold receives the uid, not a time limit. Only the overtime listener's sampling check
     * uses it.
     */
    fun reportThreadPool(
        executor: ThreadPoolExecutor?,
        taskName: String,
        threshold: Long
    ) {
        executor?.let {
            val builder = ThreadPoolMonitor.Builder()
                .name(taskName)
                .executor(it)
                .monitorIntervalMillis(monitorIntervalMillis)
                .reportBoussole(reportBoussole)
                .reportIntervalMillis(reportIntervalMillis)
                .topAvgTimeDataPercent(topAvgTimeDataPercent)
                .averageTimeListener(ThreadPoolReportCallback(taskName))
                .overtimeMonitorSwitch(overtimeMonitorSwitch)
                .overtimeMillis(overtimeMillis)
                .overtimeListener(object : OvertimeListener {
                    override fun onOvertime(log: String) {
                        // Second sampling gate. With overtimeEndCode 4 and uid 1234, every
                        // overtime log is reported. With code 5 none are, though the monitor keeps
                        // running.
                        if (!endsWithCode(threshold, overtimeEndCode)) return

                        ErrorReporter.report(ThreadPoolMonitorException(log), log)
                        Logger2.info(TAG) { log }
                    }
                })
            // Each call builds and starts its own monitor, so run starts at most two.
            builder.build().start()
        }
    }

    fun logConfig() {
        Logger2.info(TAG) {
            "config:[" +
                    "monitorIntervalMillis = $monitorIntervalMillis, " +
                    "reportBoussole = $reportBoussole, " +
                    "endCode = $endCode, " +
                    "reportIntervalMillis = $reportIntervalMillis, " +
                    "topAvgTimeDataPercent = $topAvgTimeDataPercent, " +
                    "overtimeMonitorSwitch = $overtimeMonitorSwitch, " +
                    "overtimeMillis = $overtimeMillis, " +
                    "overtimeEndCode = $overtimeEndCode]"
        }
    }

    class ThreadPoolMonitorException(message: String) : Exception(message)

    class ThreadPoolReportCallback(private val taskName: String) : AverageTimeListener {
        /**
         * The label carries the pool name, which keeps the api and io figures apart under the same
         * event id.
         */
        override fun onAverageTime(averageTopTime: Long) {
            EventReporter.reportWithTimeCost(
                80700002,
                averageTopTime,
                label = taskName
            )
            Logger2.info(TAG) { "$taskName averageTopTime = $averageTopTime" }
        }
    }

}
