/*
 * Records each finished request in the local history, then, when the metrics task is enabled,
 * sends it to two places under one mutex. It first goes to the event tracker as JSON and then to
 * the LuBan SDK as a NetInfo. Before each send, setNetworkState stamps the record with the current
 * network type and foreground flag. toNetInfo turns string timestamps into numbers and derives
 * each phase duration through durationOf. A phase duration is set only when both ends are positive
 * and the end comes after the start.
 */
package network.report

import app.datetime.parseLongOrNull
import app.foreground.ForegroundTracker
import json.JsonConverter
import logging.Logger2
import app.tracker.TrackerUtils
import com.dalveren.apm.base.gson.toJsonObj
import com.dalveren.apm.netquality.extension.toNetType
import com.dalveren.apm.netquality.status.NetType
import com.dalveren.apm.netquality.utils.NetworkUtils
import com.dalveren.luban.LuBanSDK
import com.dalveren.luban.api.network.okhttp.data.NetInfo
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import network.record.RequestRecord
import network.task.NetworkMetricsTask
import orderhistory.RequestMetricsHistory

object NetworkMetricsReporter {

    /**
     * Serializes the two sends, so concurrent callers never interleave a tracker event and an SDK
     * report for different records.
     */
    private val mutex = Mutex()

    suspend fun reportMetrics(record: RequestRecord) {
        // History is written before the enabled check, so requests are kept locally even when
        // reporting is switched off.
        RequestMetricsHistory.recordRequest(record)
        if (!NetworkMetricsTask.isEnabled()) {
            Logger2.debug("NetworkMetricsReporter") { "report() >>> task disabled, ignore" }
            return
        }
        // setNetworkState changes the record and returns the same instance, so the state is read
        // again right before each send.
        mutex.withLock {
            reportJson(record.setNetworkState())
            reportToApms(record.setNetworkState())
        }
    }

    private fun reportJson(record: RequestRecord) {
        val data = record.toJsonObj()
        TrackerUtils.track("foody_driver_network", targetType = "request_metrics", operation = "net_request", data = data)
        Logger2.debug("NetworkMetricsReporter") { "report() >>> data: $data" }
    }

    private fun reportToApms(record: RequestRecord) {
        val netInfo = record.toNetInfo()

        Logger2.debug("NetworkMetricsReporter") { "reportToApms taskTotalTime $netInfo" }
        // Any Throwable from the SDK is logged and swallowed, so an SDK failure never propagates
        // to the caller after the tracker event was already sent.
        try {
            LuBanSDK.network().reportHttpData(netInfo)
        } catch (t: Throwable) {
            Logger2.error("NetworkMetricsReporter") { t.message.toString() }
        }
    }

    fun RequestRecord.toNetInfo(): NetInfo {
        val netInfo = NetInfo().apply {
            requestUrl = reqUrl ?: ""
            networkProtocolName = protocolName
            baseNetworkFramework = frameworkType.toString()
            resolutionMode = dnsMode.toString()
            reusedConnection = connReused
            localCache = cacheHit
            networkStatus = netStatus.toString()
            remoteIP = serverIp ?: ""
            // Timestamps arrive as strings, and a missing or unparsable value becomes -1, which
            // durationOf and the check below treat as absent.
            queueStartTime = queueStart.parseLongOrNull() ?: -1L
            val queueEndTime = queueEnd.parseLongOrNull() ?: -1L
            // Same rule as durationOf: queueStart "1000" and queueEnd "1040" give 40, while a
            // missing end leaves queueDuration at its default.
            if (queueEndTime > 0 && queueStartTime > 0 && queueEndTime - queueStartTime > 0) {
                queueDuration = queueEndTime - queueStartTime
            }
            domainLookupStartTime = dnsStart?.parseLongOrNull() ?: -1L
            domainLookupEndTime = dnsEnd?.parseLongOrNull() ?: -1L
            durationOf(domainLookupStartTime, domainLookupEndTime)?.let { domainLookupDuration = it }
            connectStartTime = connStart?.parseLongOrNull() ?: -1L
            connectEndTime = connEnd?.parseLongOrNull() ?: -1L
            durationOf(connectStartTime, connectEndTime)?.let { connectDuration = it }
            secureConnectionStartTime = tlsStart?.parseLongOrNull() ?: -1L
            secureConnectionEndTime = tlsEnd?.parseLongOrNull() ?: -1L
            durationOf(secureConnectionStartTime, secureConnectionEndTime)?.let {
                secureConnectDuration =
                    it
            }
            requestStartTime = reqStart?.parseLongOrNull() ?: -1L
            requestEndTime = reqEnd?.parseLongOrNull() ?: -1L
            durationOf(requestStartTime, requestEndTime)?.let { requestDuration = it }
            // Byte counts default to 0 rather than -1, since they are sizes and not timestamps.
            taskBytesSent = sentBytes?.parseLongOrNull() ?: 0L
            responseStartTime = respStart?.parseLongOrNull() ?: -1L
            responseEndTime = respEnd?.parseLongOrNull() ?: -1L
            durationOf(responseStartTime, responseEndTime)?.let { responseDuration = it }
            taskBytesReceived = receivedBytes?.parseLongOrNull() ?: 0L
            statusCode = httpCode ?: -1
            errorCode = errCode
            redirectCount = redirects
            secureConnection = tls
            callEndTime = callEnd ?: -1L
            errorCode = errCode
            errorMessage = errMsg ?: ""
            domain = hostName ?: ""
            // Page id and app state are read at conversion time, not at request time.
            fillPageInfo(this)
            // Only frameworkType 4 is labelled OkHttp; every other value, including unknown ones,
            // is labelled Cronet.
            networkFramework = if (frameworkType == 4) "OkHttp" else "Cronet"
        }
        // Total time spans from queue start to call end; a missing queue start (-1) leaves
        // taskTotalTime unset.
        durationOf(netInfo.queueStartTime, netInfo.callEndTime)?.let { netInfo.taskTotalTime = it }
        Logger2.debug("NetworkMetricsReporter") {
            JsonConverter.toJson(mapOf("src" to this, "dst" to netInfo))
        }
        return netInfo
    }

    /**
     * Returns null unless both stamps are positive and end is strictly later: (100, 350) gives
     * 250, (100, 100) gives null, and (-1, 350) gives null.
     */
    private fun durationOf(start: Long, end: Long): Long? {
        if (start > 0 && end > 0) {
            val duration = end - start
            if (duration > 0) {
                return duration
            }
        }
        return null
    }

    private fun fillPageInfo(netInfo: NetInfo) {
        netInfo.pageId = LuBanSDK.pageInfo().pageId
        // appStatus is 1 in the foreground and 0 otherwise.
        netInfo.appStatus = if (ForegroundTracker.isForeground()) 1 else 0
    }

    private fun RequestRecord.setNetworkState(): RequestRecord {
        val networkInfo = NetworkUtils.getNetworkInfo()
        // Codes: 1 Wi-Fi, 3 2G, 4 3G, 5 4G, 6 5G; 0 covers both no network info and any other
        // NetType.
        var netState = 0
        val nt = networkInfo?.toNetType()
        if (nt != null) {
            when (nt) {
                NetType.WIFI -> {
                    netState = 1
                }

                NetType.M_5G -> {
                    netState = 6
                }

                NetType.M_4G -> {
                    netState = 5
                }

                NetType.M_3G -> {
                    netState = 4
                }

                NetType.M_2G -> {
                    netState = 3
                }

                else -> {}
            }
        }
        netType = netState
        inForeground = ForegroundTracker.isForeground()
        return this
    }

}
