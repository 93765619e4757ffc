/*
 * Describes one config entry the server returns for an order.
 */
package ixnotor

import com.google.gson.annotations.SerializedName

data class IxnoTorConfigData(
    @SerializedName("ctx_id")
    val ctxId: String = "",

    @SerializedName("parameter")
    val parameter: IxnoTorParameter? = null
)
