package ixnotor

import com.google.gson.annotations.SerializedName as c_2

/**
 * A default empty ctxId or a null parameter gives the order no stored config.
 */
data class IxnoTorConfigData(
    @c_2("ctx_id")
    val ctxId: String = "",

    @c_2("parameter")
    val parameter: IxnoTorParameter? = null
)
