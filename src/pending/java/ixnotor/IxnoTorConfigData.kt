package ixnotor

import df.c_2

/**
 * A default empty ctxId or a null parameter gives the order no stored config.
 */
data class IxnoTorConfigData(
    @c_2("ctx_id")
    val ctxId: String = "",

    @c_2("parameter")
    val parameter: IxnoTorParameter? = null
)
