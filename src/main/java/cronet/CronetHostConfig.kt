package cronet

import com.google.gson.annotations.SerializedName

/** One host that Cronet may take, with its ports and the paths it covers. */
data class CronetHostConfig(
    @SerializedName("host")
    val host: String = "",
    @SerializedName("cronet_ports")
    val cronetPorts: String = "",
    @SerializedName("cronet_http_ports")
    val cronetHttpPorts: String = "",
    @SerializedName("paths")
    val paths: List<String> = emptyList(),
)
