package com.dalveren.foody.driver.order.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c_2

@Keep
data class DestinationNavigationResponse(
    @c_2("remaining_quota")
    val remainingQuota: Int? = null
)
