/*
 * A plain mutable record that Gson writes under the snake_case keys of its annotations. Every
 * field starts at a default, so the code filling it sets only what a call yields, and the rest
 * goes out as -1, 0, false or empty. toString gives a short form for logs.
 */
package com.dalveren.luban.api.network.okhttp.data

import com.google.gson.annotations.SerializedName

/**
 * One network call as the APM reports it. Times are epoch ms and -1 when unknown, durations ms;
 * byte counts are sizes of what went over the wire.
 */
class NetInfo {
    @SerializedName("request_id") var requestID: String = ""
    @SerializedName("record_type") var recordType: String = ""
    @SerializedName("method") var method: String = ""
    @SerializedName("network_framework") var networkFramework: String = ""
    @SerializedName("base_network_framework") var baseNetworkFramework: String = ""
    /**
     * The only nullable field. Gson leaves out null fields unless told to keep them, so a record
     * with no protocol set carries no key for it at all.
     */
    @SerializedName("network_protocol_name") var networkProtocolName: String? = null
    @SerializedName("resource_type") var resourceType: String = ""
    @SerializedName("request_url") var requestUrl: String = ""
    @SerializedName("domain") var domain: String = ""
    @SerializedName("remote_ip") var remoteIP: String = ""
    @SerializedName("resolution_mode") var resolutionMode: String = ""
    @SerializedName("network_status") var networkStatus: String = ""
    /**
     * These flags start false, so a record never told otherwise reports a fresh, uncached,
     * non-secure connection.
     */
    @SerializedName("reused_connection") var reusedConnection: Boolean = false
    @SerializedName("local_cache") var localCache: Boolean = false
    @SerializedName("secure_connection") var secureConnection: Boolean = false
    @SerializedName("redirect_count") var redirectCount: Int = 0

    /**
     * The timing fields below all start at -1, so a phase that never ran reads -1 for its start,
     * end and duration alike, not 0.
     */
    @SerializedName("queue_start_time") var queueStartTime: Long = -1L
    @SerializedName("queue_duration") var queueDuration: Long = -1L
    @SerializedName("domain_lookup_start_time") var domainLookupStartTime: Long = -1L
    @SerializedName("domain_lookup_end_time") var domainLookupEndTime: Long = -1L
    @SerializedName("domain_lookup_duration") var domainLookupDuration: Long = -1L
    @SerializedName("connect_start_time") var connectStartTime: Long = -1L
    @SerializedName("connect_end_time") var connectEndTime: Long = -1L
    @SerializedName("connect_duration") var connectDuration: Long = -1L
    @SerializedName("secure_connection_start_time") var secureConnectionStartTime: Long = -1L
    @SerializedName("secure_connection_end_time") var secureConnectionEndTime: Long = -1L
    @SerializedName("secure_connect_duration") var secureConnectDuration: Long = -1L
    @SerializedName("request_start_time") var requestStartTime: Long = -1L
    @SerializedName("request_end_time") var requestEndTime: Long = -1L
    @SerializedName("request_duration") var requestDuration: Long = -1L
    @SerializedName("response_start_time") var responseStartTime: Long = -1L
    @SerializedName("response_end_time") var responseEndTime: Long = -1L
    @SerializedName("response_duration") var responseDuration: Long = -1L
    @SerializedName("call_end_time") var callEndTime: Long = -1L
    @SerializedName("task_total_time") var taskTotalTime: Long = -1L

    /** Bytes sent and received; a Long from HTTP records, an Int packet size from TCP ones. */
    @SerializedName("task_bytes_sent") var taskBytesSent: Number = 0
    /**
     * Typed Number so Gson writes whichever Long or Int was stored, as a plain JSON number.
     */
    @SerializedName("task_bytes_received") var taskBytesReceived: Number = 0

    /**
     * Starts at -1 while errorCode starts at 0, so a record that never got a status keeps -1 here
     * and still reports no error.
     */
    @SerializedName("status_code") var statusCode: Int = -1
    @SerializedName("error_code") var errorCode: Int = 0
    @SerializedName("error_message") var errorMessage: String = ""

    @SerializedName("page_id") var pageId: String = ""
    /** 1 in the foreground, 0 in the background. */
    @SerializedName("app_status") var appStatus: Int = 0

    /**
     * Leaves out the phase timings and the framework fields to keep a log line short. Total is
     * taskTotalTime, so an unknown total prints as "total=-1 ms".
     */
    override fun toString(): String =
        "NetInfo(id=$requestID, type=$recordType, method=$method, domain=$domain, url=$requestUrl, " +
            "status=$statusCode, error=$errorCode $errorMessage, total=$taskTotalTime ms, sent=$taskBytesSent, received=$taskBytesReceived)"
}
