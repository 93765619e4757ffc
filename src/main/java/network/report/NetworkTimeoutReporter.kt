/*
 * Counts timeout and non-timeout requests in one of three shared accumulators, chosen by protocol
 * name and framework code. Once a bucket's total reaches the configured threshold, the bucket is
 * sampled and then either reported as a tracker event or dropped, and its counters are reset.
 * Threshold, enabled flag and sample rate are read from the net monitor config once, when the
 * object is first initialized.
 */
package network.report

import app.config3.NetConfig
import json.JsonConverter
import logging.Logger2
import app.tracker.TrackerUtils
import util.LazyFactory
import appconfig.AppConfigHolder
import com.dalveren.foody.driver.react.module.tracker.PerformanceTracker
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.Protocol

object NetworkTimeoutReporter {

    /**
     * The three accumulators live for the process and are mutated in place, so all counting must
     * go through the mutex below.
     */
    private val http2Info = TimeoutInfo(framework = 4, protocol = Protocol.HTTP_2.toString())
    private val http2QuicInfo = TimeoutInfo(framework = 3, protocol = Protocol.HTTP_2.toString())
    private val quicInfo = TimeoutInfo(framework = 3, protocol = Protocol.QUIC.toString())

    private val netConfigLazy = LazyFactory.create { AppConfigHolder.config().netMonitorConfig }
    private val netConfig: NetConfig
        get() = netConfigLazy.value

    /**
     * Read once at initialization; later config changes do not affect this object.
     */
    private val timeoutThreshold = netConfig.reportThreshold()

    private val enabled = netConfig.isEnabled()

    private val sampleRate = netConfig.sampleRate()

    private val mutex = Mutex()

    /**
     * Framework 3 with HTTP/2 or a QUIC name picks its own bucket; everything else, including
     * framework 3 with any other protocol, falls into http2Info.
     */
    private fun pickTimeoutInfo(protocol: String, framework: Int): TimeoutInfo {
        return if (protocol == Protocol.HTTP_2.toString() && framework == 3) {
            http2QuicInfo
        } else if (isQuicProtocol(protocol) && framework == 3) {
            quicInfo
        } else {
            http2Info
        }
    }

    suspend fun countTimeout(isTimeout: Boolean, protocol: String, framework: Int) {
        if (!enabled) {
            Logger2.debug("NetworkTimeoutReporter") { "report() >>> task disabled, ignore" }
            return
        }
        // The early return inside withLock leaves countTimeout entirely, and withLock still
        // releases the lock.
        mutex.withLock {
            pickTimeoutInfo(protocol, framework).run {
                if (isTimeout) {
                    timeoutCounts += 1
                } else {
                    otherCounts += 1
                }
                // With a threshold of 100, the 100th call on a bucket (for example 3 timeouts and
                // 97 others) triggers the report-or-drop step.
                if (otherCounts + timeoutCounts >= timeoutThreshold) {
                    if (!PerformanceTracker.isSampled(sampleRate, 10000)) {
                        Logger2.debug("NetworkTimeoutReporter") { "report() >>> miss sampling, ignore." }
                        // Counters are reset even when the batch is not sampled, so skipped
                        // batches are discarded rather than carried over.
                        otherCounts = 0
                        timeoutCounts = 0
                        return
                    }
                    reportTimeout(this)
                    otherCounts = 0
                    timeoutCounts = 0
                }
            }
        }
    }

    private fun reportTimeout(info: TimeoutInfo) {
        // The JSON keys come from the SerializedName annotations on TimeoutInfo.
        val data = JsonConverter.toJsonObject(info)
        TrackerUtils.track("foody_driver_home", operation = "net_request", data = data)
        Logger2.debug("NetworkTimeoutReporter") { "report() >>> data: $data" }
    }

    /**
     * Both "h3" and "quic" count as QUIC.
     */
    private fun isQuicProtocol(protocol: String): Boolean {
        return protocol == "h3" || protocol == "quic"
    }

    /**
     * protocol_name: string, 协议名称
     * framework: int
     */
    private data class TimeoutInfo(
        @SerializedName("timeout_count")
        var timeoutCounts: Int = 0,
        @SerializedName("non_timeout_count")
        var otherCounts: Int = 0,
        @SerializedName("protocol_name")
        val protocol: String,
        @SerializedName("framework")
        val framework: Int
    )
}
