/*
 * Turns each pushed TCP packet into its own network entry while the OKTCP task is running, with no
 * stored request to pair it with. intercept catches and logs any failure, so the push chain is
 * always returned. reportResponse builds the NetInfo, reports it and then hands the ProcessInfo to
 * onResult.
 */
package apm.oktcp

import chain.PushChain
import com.dalveren.luban.api.network.okhttp.data.NetInfo
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.reporter.ReporterType
import config.InnerChecker
import errorcode.ErrorCodeMapper
import network2.PacketConverter
import network2.ResponseErrorParser
import process.ProcessInfo
import report.NetworkReporter
import task.TaskManager
import tcp.Response2
import tcp.TcpPushInterceptor

class PushInterceptor(private val packetParser: PacketConverter?, private val respCodeParser: ResponseErrorParser) :
    TcpPushInterceptor {
    var onResult: ((ProcessInfo) -> Unit)? = null

    override fun intercept(chain: PushChain): PushChain {
        if (TaskManager.getRunningTask().contains("OKTCP")) {
            try {
                reportResponse(chain.response)
            } catch (e: Exception) {
                LLog.e(TAG, "[interceptPush] error: ${e.message}")
            }
        }
        return chain
    }

    private fun reportResponse(
        response: Response2
    ) {
        val packet = response.packet
        packetParser?.convert(packet)

        val requestId = packet.requestId
        val info = NetInfo().apply {
            // Start and end are the same instant, so taskTotalTime is always 0 for a push.
            queueStartTime = System.currentTimeMillis()
            responseEndTime = queueStartTime
            requestUrl = ""
            taskTotalTime = responseEndTime - queueStartTime
            taskBytesSent = packet.toByteArray().size
            // respCodeParser is required here, unlike packetParser; a null parse result becomes
            // status code 0.
            statusCode = respCodeParser.parseErrorCode(response, null, domain) ?: 0
            errorCode = ErrorCodeMapper.toErrorCode(response)
            errorMessage = response.status.name
        }
        val processInfo = ProcessInfo(info)
        processInfo.markResponseUnparsed("(unparsed bytes)")
        info.requestID = requestId
        info.recordType = "tcp"
        info.method = "socketpush"
        info.networkFramework = "apmoktcp"

        // Only an explicit false from the switch stops reporting, and this return also skips
        // onResult.
        if (InnerChecker.currentState()?.isEnabled() == false) { //上报开关控制
            LLog.d(TAG, "report inner is Disable")
            return
        }
        NetworkReporter.report(info, false, ReporterType.INNER_REPORTER)

        onResult?.invoke(processInfo)
    }

    companion object {
        private const val TAG = "ApmPushInterceptor"
    }
}
