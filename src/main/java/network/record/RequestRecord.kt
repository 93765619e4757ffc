package network.record

import com.google.gson.annotations.SerializedName

/**
 * The metrics of one finished request, as the HTTP stacks hand them over: its URL, protocol and
 * stack (4 OkHttp, else Cronet), how its host was resolved and reached, each phase's start and end
 * (epoch ms as text), the bytes sent and received, and how it ended; then the network type and
 * whether the app was in the foreground when it is reported.
 */
data class RequestRecord(
    @SerializedName("req_url") val reqUrl: String? = null,
    @SerializedName("host_name") val hostName: String? = null,
    @SerializedName("protocol_name") val protocolName: String? = null,
    @SerializedName("framework_type") val frameworkType: Int = 0,
    @SerializedName("dns_mode") val dnsMode: Int = 0,
    @SerializedName("conn_reused") val connReused: Boolean = false,
    @SerializedName("cache_hit") val cacheHit: Boolean = false,
    @SerializedName("net_status") val netStatus: Int = 0,
    @SerializedName("server_ip") val serverIp: String? = null,
    @SerializedName("queue_start") val queueStart: String = "",
    @SerializedName("queue_end") val queueEnd: String = "",
    @SerializedName("dns_start") val dnsStart: String? = null,
    @SerializedName("dns_end") val dnsEnd: String? = null,
    @SerializedName("conn_start") val connStart: String? = null,
    @SerializedName("conn_end") val connEnd: String? = null,
    @SerializedName("tls_start") val tlsStart: String? = null,
    @SerializedName("tls_end") val tlsEnd: String? = null,
    @SerializedName("req_start") val reqStart: String? = null,
    @SerializedName("req_end") val reqEnd: String? = null,
    @SerializedName("sent_bytes") val sentBytes: String? = null,
    @SerializedName("resp_start") val respStart: String? = null,
    @SerializedName("resp_end") val respEnd: String? = null,
    @SerializedName("received_bytes") val receivedBytes: String? = null,
    @SerializedName("http_code") val httpCode: Int? = null,
    @SerializedName("err_code") val errCode: Int = 0,
    @SerializedName("err_msg") val errMsg: String? = null,
    @SerializedName("redirects") val redirects: Int = 0,
    @SerializedName("tls") val tls: Boolean = false,
    @SerializedName("call_end") val callEnd: Long? = null,
) {
    /** 1 wifi, 3 to 6 for 2G to 5G, 0 otherwise. */
    @SerializedName("net_type")
    var netType: Int = 0

    @SerializedName("in_foreground")
    var inForeground: Boolean = false
}
