package com.dalveren.foody.driver.im.business.network.bff.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Envelope of the chat BFF answers: error code 0 is success.
 */
@Keep
class BaseDataResponse<T>(
    @SerializedName("error_code")
    val errorCode: Long = 0,
    @SerializedName("error_msg")
    val errorMsg: String = "",
    @SerializedName("data")
    val data: T? = null,
) {
    val isSuccess: Boolean get() = errorCode == 0L
}
