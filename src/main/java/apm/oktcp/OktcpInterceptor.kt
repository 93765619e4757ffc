/*
 * Records TCP request/response pairs as network timing entries and reports them while the OKTCP
 * task is running. interceptRequest stores a ProcessInfo with start time and sent size in
 * pendingRequests. interceptResponse removes the matching entry, fills in end time, duration,
 * sizes and error fields, reports it and passes it to onResult. Both hooks return their chain
 * unchanged, and an exception thrown while recording is logged rather than breaking the chain.
 */
package apm.oktcp

import chain.RequestChain
import chain.ResponseChain
import com.dalveren.luban.api.network.okhttp.data.NetInfo
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.reporter.ReporterType
import config.InnerChecker
import app.foreground.AppContextHolder as AppContext
import errorcode.ErrorCodeMapper
import network2.PacketConverter
import network2.ResponseErrorParser
import process.ProcessInfo
import report.NetworkReporter
import task.TaskManager
import tcp.Response2
import tcp.TcpInterceptor
import tcp.TcpRequest

class OktcpInterceptor(private val packetParser: PacketConverter?, private val respCodeParser: ResponseErrorParser?) :
    TcpInterceptor {
    /**
     * Receives the finished ProcessInfo after a report is sent; it is not called when reporting is
     * switched off or the response has no stored request.
     */
    var onResult: ((ProcessInfo) -> Unit)? = null

    override fun interceptRequest(chain: RequestChain): RequestChain {
        // Recording happens only while a running task is keyed "OKTCP"; otherwise the request
        // passes through untouched.
        if (TaskManager.getRunningTask().keys().toList()
                .contains("OKTCP")
        ) {
            val request = chain.request
            try {
                recordRequest(request)
            } catch (e: Exception) {
                LLog.e(TAG, "[interceptRequest] error: ${e.message}")
            }
        }
        return chain
    }

    override fun interceptResponse(chain: ResponseChain): ResponseChain {
        if (TaskManager.getRunningTask().keys().toList()
                .contains("OKTCP")
        ) {
            val originRequest = chain.requestChain.request
            val response = chain.response
            try {
                recordResponse(originRequest, response)
            } catch (e: Exception) {
                LLog.e(TAG, "[interceptRequest] error: ${e.message}")
            }
        }
        return chain
    }

    // requests waiting for their response, keyed by request id
    private val pendingRequests = HashMap<String, ProcessInfo>()
    /**
     * An entry stays in pendingRequests until a response with the same id removes it, and a later
     * request with a repeated id replaces the earlier entry.
     */
    private fun recordRequest(request: TcpRequest) {
        val packet = request.packet
        val requestId = packet.requestId
        packetParser?.convert(packet)
        val info = NetInfo().apply {
            queueStartTime = System.currentTimeMillis()
            domain = request.name
            requestUrl = ""
            taskBytesSent = packet.toByteArray().size
        }
        val processInfo = ProcessInfo(info)
        if (AppContext.debugEnabled) {
            processInfo.markRequestUnparsed("(unparsed bytes)")
        }
        pendingRequests[requestId] = processInfo
    }

    private fun recordResponse(
        request: TcpRequest,
        response: Response2
    ) {
        val packet = response.packet
        val requestId = request.id
        if (requestId == null) {
            LLog.e(TAG, "[recordResponse] empty id")
            return;
        }

        // Removing instead of reading means each stored request is reported at most once; a
        // response with no matching entry is logged and dropped.
        val processInfo = pendingRequests.remove(requestId)
        if (processInfo == null) {
            LLog.e(TAG, "[recordResponse] empty processInfo")
            return;
        }

        val info = processInfo.info.apply {
            responseEndTime = System.currentTimeMillis()
            // Duration runs from the request's start to now, so a start of 1000 and an end of 1250
            // give 250 ms.
            taskTotalTime = responseEndTime - queueStartTime
            taskBytesReceived = packet.toByteArray().size
            errorCode = ErrorCodeMapper.toErrorCode(response)
            errorMessage = response.status.name
        }
        packetParser?.convert(packet)
        processInfo.markResponseUnparsed("(unparsed bytes)")
        // Status code falls back to 0 when no respCodeParser was supplied or it returns null.
        info.statusCode = respCodeParser?.parseErrorCode(response, null, info.domain) ?: 0

        info.requestID = requestId
        info.recordType = "tcp"
        info.method = "socketrequest"
        info.networkFramework = "apmoktcp"

        // Only an explicit false stops reporting, so a null state still reports; this return also
        // skips onResult.
        if (InnerChecker.currentState()?.isEnabled() == false) { //上报开关控制
            LLog.d(TAG, "report inner is Disable")
            return
        }
        NetworkReporter.report(info, false, ReporterType.INNER_REPORTER)
        onResult?.invoke(processInfo)
    }

    companion object {
        private const val TAG = "OKTCP_Interceptor"
    }
}
