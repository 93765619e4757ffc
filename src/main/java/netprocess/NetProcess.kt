/*
 * Each call gets its own RecordListener. At callStart it builds a NetInfo, stores it in the shared
 * map under the call's identity key, and then writes every later OkHttp phase onto that same
 * object. An interceptor calling find in mid-call therefore sees whatever times are filled so far.
 * Each duration is the end time minus the start time of the same phase. Both callEnd and
 * callFailed remove the record, so find returns null once the call is over. Any client that
 * installs this factory shares the one instance and its map.
 */
package netprocess

import com.dalveren.luban.api.network.okhttp.data.NetInfo
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.ConcurrentHashMap
import netrecord.ProcessRecord
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Response

/**
 * The records of the OkHttp calls that run now, kept from each call's start to its report. As an
 * OkHttp event listener factory (on a client's eventListenerFactory) it starts a record per call and
 * fills in its phase times (epoch ms), address and byte counts; a record left when its call ends
 * (one the interceptor did not report) is dropped then.
 */
class NetProcess private constructor() : EventListener.Factory {

    /**
     * Keyed by NetProcessHelper.keyOf, the call's identity hash as text. The map is concurrent
     * because the listeners of different calls write to it from their own threads.
     */
    private val records = ConcurrentHashMap<String, ProcessRecord>()

    fun find(call: Call): ProcessRecord? = records[NetProcessHelper.keyOf(call)]

    fun finish(key: String) {
        records.remove(key)
    }

    /**
     * A new listener per call keeps info and connected apart between calls; callStart receives the
     * call itself, so the argument goes unused here.
     */
    override fun create(call: Call): EventListener = RecordListener()

    private inner class RecordListener : EventListener() {
        private var info: NetInfo? = null
        // Set only by connectStart. If a connection is acquired without that event having run, the
        // call got a pooled connection, which is what reusedConnection records.
        private var connected = false

        private fun now() = System.currentTimeMillis()

        override fun callStart(call: Call) {
            val request = call.request()
            val netInfo = NetInfo().apply {
                requestID = NetProcessHelper.keyOf(call)
                method = request.method()
                requestUrl = request.url().toString()
                domain = request.url().host()
                secureConnection = request.isHttps
                queueStartTime = now()
            }
            info = netInfo
            // Stored under the same key that find and finish compute, so this map entry and info
            // are the same NetInfo object.
            records[NetProcessHelper.keyOf(call)] = ProcessRecord(netInfo)
        }

        override fun dnsStart(call: Call, domainName: String) {
            info?.domainLookupStartTime = now()
        }

        override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<java.net.InetAddress>) {
            info?.apply {
                domainLookupEndTime = now()
                // For example, a lookup that starts at 1000 and ends at 1042 gives a duration of
                // 42 ms.
                domainLookupDuration = domainLookupEndTime - domainLookupStartTime
            }
        }

        override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
            connected = true
            info?.apply {
                connectStartTime = now()
                // Stays empty when the socket address has no resolved address; connectionAcquired
                // then tries the connection's route.
                remoteIP = inetSocketAddress.address?.hostAddress.orEmpty()
            }
        }

        override fun secureConnectStart(call: Call) {
            info?.secureConnectionStartTime = now()
        }

        override fun secureConnectEnd(call: Call, handshake: Handshake?) {
            info?.apply {
                secureConnectionEndTime = now()
                secureConnectDuration = secureConnectionEndTime - secureConnectionStartTime
            }
        }

        override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
            info?.apply {
                connectEndTime = now()
                connectDuration = connectEndTime - connectStartTime
                networkProtocolName = protocol?.toString()
            }
        }

        override fun connectionAcquired(call: Call, connection: Connection) {
            info?.apply {
                reusedConnection = !connected
                // Filled here only when connectEnd left these empty, as on a reused connection
                // where no connect events run.
                if (networkProtocolName == null) networkProtocolName = connection.protocol().toString()
                if (remoteIP.isEmpty()) remoteIP = connection.route().socketAddress().address?.hostAddress.orEmpty()
            }
        }

        override fun requestHeadersStart(call: Call) {
            info?.requestStartTime = now()
        }

        override fun requestHeadersEnd(call: Call, request: okhttp3.Request) {
            info?.requestEndTime = now()
        }

        override fun requestBodyEnd(call: Call, byteCount: Long) {
            info?.apply {
                // Overwrites the time set at headers end, so a request with a body ends when its
                // body was written.
                requestEndTime = now()
                taskBytesSent = byteCount
            }
        }

        override fun responseHeadersStart(call: Call) {
            info?.apply {
                responseStartTime = now()
                // Skipped while requestEndTime is not positive, that is, when no request event has
                // stamped it.
                if (requestEndTime > 0) requestDuration = requestEndTime - requestStartTime
            }
        }

        override fun responseHeadersEnd(call: Call, response: Response) {
            info?.apply {
                statusCode = response.code()
                // Counts as a local cache hit only when the answer came from the cache and no
                // network response exists.
                localCache = response.cacheResponse() != null && response.networkResponse() == null
            }
        }

        override fun responseBodyEnd(call: Call, byteCount: Long) {
            info?.apply {
                responseEndTime = now()
                responseDuration = responseEndTime - responseStartTime
                taskBytesReceived = byteCount
            }
        }

        override fun callEnd(call: Call) {
            info?.callEndTime = now()
            finish(NetProcessHelper.keyOf(call))
        }

        override fun callFailed(call: Call, ioe: IOException) {
            info?.apply {
                callEndTime = now()
                // -1 marks the record as failed by an IOException, unlike statusCode, which holds
                // the HTTP code.
                errorCode = -1
                errorMessage = ioe.toString()
            }
            // Dropped on failure as well, so a failed call leaves nothing in the map.
            finish(NetProcessHelper.keyOf(call))
        }
    }

    companion object {
        private val shared = NetProcess()

        /** The process-wide registry. */
        fun create(): NetProcess = shared
    }
}
