/*
 * Gson fills this from the remaining_quota JSON field; @Keep preserves it through shrinking.
 */
package com.dalveren.foody.driver.order.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DestinationNavigationResponse(
    @SerializedName("remaining_quota")
    val remainingQuota: Int? = null
)
