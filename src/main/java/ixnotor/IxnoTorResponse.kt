package ixnotor

import com.google.gson.annotations.SerializedName as c_2

/**
 * configs defaults to null rather than empty, so callers must handle both null and an empty list.
 */
data class IxnoTorResponse(

    @c_2("configs")
    val configs: List<IxnoTorConfigData>? = null

)
