package cronet

import com.google.gson.annotations.SerializedName

/**
 * Cronet switch and host settings ("cronet" in the app config). The two switches are percentages:
 * 0 leaves every request on OkHttp, 100 sends every listed host through Cronet.
 */
data class CronetConfig(
    @SerializedName("enable_cronet")
    val _enableCronet: Int = 0,
    @SerializedName("cronet_host")
    val cronetHost: List<String> = emptyList(),
    @SerializedName("enable_cronet_over_http")
    val _enableCronetOverHttp: Int = 0,
    @SerializedName("cronet_host_configs")
    val cronetHostConfigs: List<CronetHostConfig> = emptyList(),
)
