/*
 * Same pattern keyed on error: success only when error equals 0, and a null error fails.
 */
package com.dalveren.foody.common.network

import androidx.annotation.Keep

@Keep
data class FoodDriverBaseResponse<T>(
    val error: Int? = null,
    val data: T? = null,
    val error_msg: String? = null
) {
  val isSuccess: Boolean
    get() = error == 0
}
