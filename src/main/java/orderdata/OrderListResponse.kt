package orderdata

import benefit.BenefitOrder
import com.google.gson.annotations.SerializedName

/** A page of the driver's benefit purchases, paged by the id of its last one. */
data class OrderListResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("msg") val msg: String? = null,
    @SerializedName("data") val data: BenefitOrderList? = null,
)

data class BenefitOrderList(
    @SerializedName("orders") val orders: List<BenefitOrder>? = null,
    @SerializedName("last_id") val lastId: String? = null,
    @SerializedName("has_more") val hasMore: Boolean = false,
)
