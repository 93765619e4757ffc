/*
 * Holds connection settings that Gson maps from the snake_case JSON keys named in @SerializedName.
 * Every property has a default, so SSL is on and the URL comes from
 * GlobalConfig.getPartnerApiHost() unless one is supplied.
 */
package driver.push

import app.config2.GlobalConfig
import com.dalveren.protocol.ServerInfo
import com.google.gson.annotations.SerializedName

data class DriverCoreServerConfig(
    @SerializedName("is_ssl_enabled")
    val isSslEnabled: Boolean = true,

    @SerializedName("connection_url")
    val connectionUrl: String = GlobalConfig.getPartnerApiHost(),

    @SerializedName("request_time_out")
    val requestTimeOut: Long = 30000,

    @SerializedName("tcp_ping_internal_in_seconds")
    val tcpPingInternalInSeconds: Long = 30,

    @SerializedName("servers")
    val servers: List<ServerInfo> = ArrayList(),

    @SerializedName("auto_reconnect_time_internal")
    val autoReconnectTimeInternal: Long = 3300000L
)
