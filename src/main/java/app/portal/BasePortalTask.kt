/*
 * Base for portal tasks that push all stored data through reportAllExistsData on background,
 * foreground and network-regained events. Background and foreground triggers run only when a
 * subclass turns them on through enableBgFgReport and ReportPolicy does not skip. launchReport
 * then applies the shared percent reportRate and a connectivity check before it starts the report
 * on the IO dispatcher. Network changes bypass both the rate and the bg/fg switch, and report
 * directly when a connection comes back.
 */
package app.portal

import android.os.Looper
import dispatchers.AppDispatchers
import app.common.AppScope
import config.RemoteConfig
import app.lifecycle.AppStateListener
import app.network.NetworkListener
import app.network.NetworkMonitor
import app.policy.ReportPolicy
import app.sampling.Sampler
import app.task.BaseTask
import app.task.TaskProperty
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.constant.NetStatusType
import com.dalveren.luban.common.reporter.ReportedScene
import kotlinx.coroutines.launch

abstract class BasePortalTask(property: TaskProperty) : BaseTask(property), NetworkListener, AppStateListener {

    private val TAG = "BasePortalTask"

    companion object {

        /**
         * Held in the companion, so one rate applies to every subclass; 100 passes every call and
         * 0 drops every call.
         */
        private var reportRate: Int = 100

        fun setReportRate(rate: Int) {
            reportRate = rate
        }
    }

    abstract suspend fun reportAllExistsData(scene: String = ReportedScene.DEFAULT.value)

    /**
     * Subclasses return true to receive background and foreground reports; the default false turns
     * both off.
     */
    open fun enableBgFgReport(): Boolean {
        return false
    }

    private fun launchReport(scene: ReportedScene) {
        try {
            if (!Sampler.sampleByPercent(reportRate)) {
                LLog.d(TAG, "launchReport drop, sample rate $reportRate")
                return
            }
            if (NetworkMonitor.currentStatus().hasConnection()) {
                AppScope.launch(AppDispatchers.io) {
                    reportAllExistsData(scene.value)
                }
            } else {
                LLog.i(TAG, "launchReport no connection")
            }
        } catch (e: Throwable) {
            LLog.e(TAG, "launchReport failed")
        }
    }

    override fun getOriginSampleRate(): Int {
        val config = property.inlineConfig
        // Configs other than IxnoTorConfigStore report an origin rate of 0.
        return if (config is RemoteConfig.IxnoTorConfigStore) {
            Sampler.getSampleRate(property.taskName, config)
        } else {
            0
        }
    }

    override fun onBackground(activityName: String?) {
        if (!enableBgFgReport()) return
        if (ReportPolicy.shouldSkipReport()) return
        LLog.i(TAG, "launchReport from bg")
        launchReport(ReportedScene.BACKGROUND)
    }

    override fun onForeground(activityName: String?) {
        if (!enableBgFgReport()) return
        if (ReportPolicy.shouldSkipReport()) return
        LLog.i(TAG, "launchReport from fg")
        // report once the message queue becomes idle
        AppScope.launch(AppDispatchers.main) {
            // Launching on the main dispatcher makes myQueue that thread's queue, and returning
            // false removes the idle handler after its single run.
            Looper.myQueue().addIdleHandler {
                launchReport(ReportedScene.FOREGROUND)
                false
            }
        }
    }

    override fun onNetworkChanged(hasConnection: Boolean, networkState: NetStatusType) {
        if (hasConnection) {
            if (ReportPolicy.shouldSkipReport()) return
            AppScope.launch(AppDispatchers.io) {
                reportAllExistsData(ReportedScene.NETWORK.value)
            }
        }
    }
}
