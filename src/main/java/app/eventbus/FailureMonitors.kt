package app.eventbus

import androidx.annotation.VisibleForTesting
import app.config2.GlobalConfig
import app.config3.WeakGPSMonitorConfig
import app.config3.WeakNetworkMonitorConfig
import app.foreground.AppContextHolder
import appconfig.AppConfigHolder
import callback.NamedInitTask
import com.dalveren.foody.driver.react.module.ChatSession
import com.dalveren.foody.driver.test.FailureMonitorTestActivity
import logging.Logger2
import dispatchers.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import util.LazyFactory

/**
 * 🔹 FailureMonitors
 *
 * Central manager for:
 * - SubmissionRateMonitor (GPS & Network failure rate)
 * - LocationStatusMonitor / NetworkStateMonitor (OS-level ON/OFF)
 * - Combining them into 3-state outputs:
 *   - GPS: 0 = ON, 1 = FAILURE, 2 = OFF
 *   - NETWORK: 0 = ON, 1 = FAILURE, 2 = OFF
 *
 * Responsibilities:
 * 1. Manage configs (from AppConfigHolder or debug override)
 * 2. Create failure monitors for GPS & Network
 * 3. Provide combined flows:
 *    - [gpsCombinedFlow] → 0=ON, 1=FAILURE, 2=OFF
 *    - [networkCombinedFlow] → 0=ON, 1=FAILURE, 2=OFF
 * 4. Cache latest states ([gpsState], [networkState]) thread-safely
 * 5. Expose APIs to:
 *    - Submit failure reports ([reportGpsFailure], [reportUrlFailure])
 *    - Start collecting flows ([startCollecting])
 */
object FailureMonitors : NamedInitTask() {

    /** -------------------------------
     *  Config Loader
     * ------------------------------- */
    private val gpsConfig: WeakGPSMonitorConfig? by LazyFactory {
        // The test-screen override applies only when the debug flag and the override switch are
        // both set; otherwise remote config is used.
        if (AppContextHolder.getDebug() && FailureMonitorTestActivity.isGpsOverrideEnabled()) {
            FailureMonitorTestActivity.gpsConfigOverride()
        } else {
            AppConfigHolder.instance.config().gpsMonitorConfig()
        }
    }

    private val networkConfig: WeakNetworkMonitorConfig? by LazyFactory {
        if (AppContextHolder.getDebug() && FailureMonitorTestActivity.isNetworkOverrideEnabled()) {
            FailureMonitorTestActivity.networkConfigOverride()
        } else {
            AppConfigHolder.instance.config().networkMonitorConfig()
        }
    }

    /** -------------------------------
     *  Monitor Creation
     * ------------------------------- */
    private val gpsFailureMonitor: SubmissionRateMonitor? by LazyFactory {
        // Without a config there is no monitor, and the combined flow falls back to flowOf(false),
        // so GPS state can only be 0 or 2.
        gpsConfig?.let {
            // The configured duration is scaled by 1000 before reaching the monitor, e.g. 30
            // becomes 30000.
            SubmissionRateMonitor(
                it.threshold,
                it.duration * 1000,
                "GpsFailureThresholdMonitor"
            )
        }
    }

    private val networkFailureMonitor: SubmissionRateMonitor? by LazyFactory {
        networkConfig?.let {
            SubmissionRateMonitor(
                it.threshold,
                it.duration * 1000,
                "NetworkFailureThresholdMonitor"
            )
        }
    }

    private val gpsStateMonitor: LocationStatusMonitor by LazyFactory {
        LocationStatusMonitor()
    }

    private val networkStateMonitor: NetworkStateMonitor by LazyFactory {
        NetworkStateMonitor()
    }

    /** -------------------------------
     *  Shared State Cache
     * ------------------------------- */

    /**
     * 3-state flows:
     *  - gpsState:    0 = ON, 1 = FAILURE, 2 = Device OFF
     *  - networkState:0 = ON, 1 = FAILURE, 2 = Device OFF
     *
     * Cached in memory for quick sync access.
     */
    @Volatile
    var gpsState: Int = 0
        /**
         * Written only by the collectors in startCollecting; it reads 0 until the first emission
         * arrives.
         */
        private set

    @Volatile
    var networkState: Int = 0
        private set

    /** -------------------------------
     *  GPS Combined Flow
     * ------------------------------- */
    /**
     * Combines GPS failure monitor + OS location status:
     *  - Returns desired app failure status (0=ON, 1=FAILURE).
     *  - Always emits effective state (0=ON, 1=FAILURE, 2=OFF).
     *
     * Steps:
     * 1. Combine failure trigger + location toggle
     * 2. Log both states for debugging
     * 3. Map into effective final state
     * 4. Drop consecutive duplicates
     */
    private val gpsCombinedFlow: Flow<Int> by LazyFactory {
        (gpsFailureMonitor?.alertFlow ?: flowOf(false))
            .combine(gpsStateMonitor.getLocationEnabledFlow()) { gpsFailureTrigger, gpsToggle ->
                Logger2.log("NetworkAndLocationMonitors") {
                    "gpsCombinedUpdate() >>> gpsFailureTrigger: $gpsFailureTrigger, gpsToggle: $gpsToggle"
                }
                // combine emits only once both sources have emitted. It then re-emits with the
                // latest pair on every change from either one.
                resolveState(gpsFailureTrigger, gpsToggle)
            }
            .distinctUntilChanged()
    }

    /** -------------------------------
     *  Network Combined Flow
     * ------------------------------- */

    /**
     * Combines Network failure monitor + OS connectivity status:
     *  - Returns desired app failure status (0=ON, 1=FAILURE).
     *  - Always emits effective state (0=ON, 1=FAILURE, 2=OFF).
     *
     * Logic mirrors [gpsCombinedFlow].
     */
    private val networkCombinedFlow: Flow<Int> by LazyFactory {
        (networkFailureMonitor?.alertFlow ?: flowOf(false))
            .combine(networkStateMonitor.getConnectedFlow()) { networkFailureTrigger, networkToggle ->
                Logger2.log("NetworkAndLocationMonitors") {
                    "networkCombinedUpdate() >>> netFailureTrigger: $networkFailureTrigger, netToggle: $networkToggle"
                }
                resolveState(networkFailureTrigger, networkToggle)  // toggle vs trigger
            }
            .distinctUntilChanged()
    }

    private fun resolveState(failureTrigger: Boolean, toggle: Boolean): Int =
        when {
            // Order matters here: device off outranks a failure alert, so off plus an alert gives
            // 2, not 1.
            !toggle -> 2
            failureTrigger -> 1
            else -> 0
        }

    /** -------------------------------
     *  Public APIs
     * ------------------------------- */
    /** Returns combined NETWORK flow for testing. (0=ON, 1=FAILURE, 2=OFF) */
    @VisibleForTesting
    fun networkFlowForTesting(): Flow<Int> = networkCombinedFlow

    /** Returns combined GPS flow for testing. (0=ON, 1=FAILURE, 2=OFF) */
    @VisibleForTesting
    fun gpsFlowForTesting(): Flow<Int> = gpsCombinedFlow

    /** Report a GPS failure alert into the underlying monitor. */
    fun reportGpsFailure(alert: Boolean) {
        // Does nothing when no GPS config was available.
        gpsFailureMonitor?.submitAlert(alert)
    }

    /**
     * Reports a network failure if the URL belongs to a tracked API host.
     */
    fun reportUrlFailure(url: String, alert: Boolean) {
        // This is a substring match, so a host anywhere in the URL counts. Non-matching URLs and
        // an empty host list report nothing.
        if (GlobalConfig.apiHosts.any { url.contains(it) }) {
            networkFailureMonitor?.submitAlert(alert)
        }
    }

    /*** Start collecting GPS + Network combined flows and
     * push updates to:
     *  - FailureMonitors (cache state for sync reads)
     *  - ChatSession
     */
    fun startCollecting() {
        // Each flow gets its own coroutine because collect suspends indefinitely. Every call to
        // this method launches another pair of collectors.
        GlobalScope.launch(AppDispatchers.io()) {
            gpsFlowForTesting().collect { state ->
                gpsState = state
                // The cache is set before ChatSession is told, so sync reads during that callback
                // already see the new state.
                ChatSession.onGpsState(state)
            }
        }
        GlobalScope.launch(AppDispatchers.io()) {
            networkFlowForTesting().collect { state ->
                networkState = state
                ChatSession.onNetworkState(state)
            }
        }
    }

    /** -------------------------------
     *  Init Task
     * ------------------------------- */
    override fun run() {
        startCollecting()
    }
}
