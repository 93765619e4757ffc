/*
 * Gson envelope holding an error code, a payload and a message, where a null or zero error counts
 * as success.
 */
package com.dalveren.calneria.core.bff

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MallBaseResponse<T>(
    @SerializedName("error") val error: Int? = null,
    @SerializedName("data") val data: T? = null,
    @SerializedName("errorMessage") val msg: String? = null,
) {
    fun isSuccess(): Boolean {
        return error == null || (error == 0)
    }
}
