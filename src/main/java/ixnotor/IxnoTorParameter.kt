/*
 * Wraps the reminder config inside a server entry.
 */
package ixnotor

import com.google.gson.annotations.SerializedName

data class IxnoTorParameter(
    @SerializedName("auto_delivery_config")
    val ixnoTorConfig: IxnoTorConfig? = null
)
