package driver.push

import app.config2.GlobalConfig
import com.dalveren.protocol.ServerInfo
import com.google.gson.annotations.SerializedName as c_2

/**
 * Constructor defaults: the connection URL comes from GlobalConfig's partner API host, and servers
 * start as an empty list.
 */
data class DriverCoreServerConfig(
    @c_2("is_ssl_enabled")
    val isSslEnabled: Boolean = true,

    @c_2("connection_url")
    val connectionUrl: String = GlobalConfig.getPartnerApiHost(),

    @c_2("request_time_out")
    val requestTimeOut: Long = 30000,

    @c_2("tcp_ping_internal_in_seconds")
    val tcpPingInternalInSeconds: Long = 30,

    @c_2("servers")
    val servers: List<ServerInfo> = ArrayList(),

    @c_2("auto_reconnect_time_internal")
    val autoReconnectTimeInternal: Long = 3300000L
)
