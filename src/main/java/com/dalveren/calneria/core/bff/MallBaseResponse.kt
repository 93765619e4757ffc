package com.dalveren.calneria.core.bff

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c_2

@Keep
data class MallBaseResponse<T>(
    @c_2("error") val error: Int? = null,
    @c_2("data") val data: T? = null,
    @c_2("errorMessage") val msg: String? = null,
) {
    /**
     * A missing error field counts as success, as does error 0.
     */
    fun isSuccess(): Boolean {
        return error == null || (error == 0)
    }
}
