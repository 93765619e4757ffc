package ixnotor

import com.google.gson.annotations.SerializedName as c_2

/**
 * When null, no config is cached for that order's ctx_id.
 */
data class IxnoTorParameter(
    @c_2("auto_delivery_config")
    val ixnoTorConfig: IxnoTorConfig? = null
)
