package netrecord

import com.dalveren.luban.api.network.okhttp.data.NetInfo
import netcore.NetworkConfig

/**
 * What the APM records of one OkHttp call while it runs: its network record, and the headers,
 * bodies and error stack the interceptor saw.
 */
class ProcessRecord(val netInfo: NetInfo) {
    private var processEnd = false
    private var requestHeaders: Map<String, List<String>>? = null
    private var requestBody: String? = null
    private var responseHeaders: Map<String, List<String>>? = null
    private var responseBody: String? = null
    private var errorStack: String? = null

    fun setProcessEnd(end: Boolean) {
        processEnd = end
    }

    fun setRequestHeaders(headers: Map<String, List<String>>?) {
        requestHeaders = headers
    }

    fun setRequestBody(body: String?) {
        requestBody = body
    }

    fun setResponseHeaders(headers: Map<String, List<String>>?) {
        responseHeaders = headers
    }

    fun setResponseBody(body: String?) {
        responseBody = body
    }

    fun setErrorStack(stack: String) {
        errorStack = stack
    }

    /**
     * Whether the finished call is reported, by the network module's settings: its total time runs
     * from its start to now when it has not ended yet. A failed call's message is its error stack,
     * whole when the call keeps its details, else the first line.
     */
    fun shouldReport(): Boolean {
        if (!processEnd) return false
        if (netInfo.callEndTime <= 0) netInfo.callEndTime = System.currentTimeMillis()
        if (netInfo.queueStartTime > 0) netInfo.taskTotalTime = netInfo.callEndTime - netInfo.queueStartTime
        val stack = errorStack
        val failed = stack != null || netInfo.statusCode >= 400
        if (!NetworkConfig.shouldReport(netInfo.taskTotalTime, failed)) return false
        if (stack != null) {
            netInfo.errorMessage = if (NetworkConfig.keepsDetail(netInfo.taskTotalTime)) stack else stack.lineSequence().first()
        }
        return true
    }
}
