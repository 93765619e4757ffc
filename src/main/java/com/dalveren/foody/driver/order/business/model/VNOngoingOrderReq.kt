/*
 * Request sent through Gson as filter_rule_id and page_size, which default to 1 and 20 when the
 * caller omits them.
 */
package com.dalveren.foody.driver.order.business.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VNOngoingOrderReq(
    @SerializedName("filter_rule_id")
    val filterRuleId: Int = 1,
    @SerializedName("page_size")
    val pageSize: Int = 20
)
