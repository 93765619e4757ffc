package cronet

import com.google.gson.annotations.SerializedName as c_2

/** One host that Cronet may take, with its ports and the paths it covers. */
data class CronetHostConfig(
    @c_2("host")
    val host: String = "",
    @c_2("cronet_ports")
    val cronetPorts: String = "",
    @c_2("cronet_http_ports")
    val cronetHttpPorts: String = "",
    @c_2("paths")
    val paths: List<String> = emptyList(),
)
