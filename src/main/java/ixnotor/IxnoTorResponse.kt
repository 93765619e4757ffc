/*
 * Gson model for the "configs" array, left null when the key is absent.
 */
package ixnotor

import com.google.gson.annotations.SerializedName

data class IxnoTorResponse(

    @SerializedName("configs")
    val configs: List<IxnoTorConfigData>? = null

)
