/*
 * Generic response wrapper; success requires a code of exactly 0, and a null code fails.
 */
package com.dalveren.foody.common.network

import androidx.annotation.Keep

@Keep
data class BaseResponse<T>(
    val code: Int? = null,
    val data: T? = null,
    val msg: String? = null
) {
  val isSuccess: Boolean
    get() = code == 0
}
