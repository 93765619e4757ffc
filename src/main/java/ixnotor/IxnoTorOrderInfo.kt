package ixnotor

import com.google.gson.annotations.SerializedName as c_2

/**
 * One entry per requested order. ctxId carries deliveryOrderId so results map back.
 */
data class IxnoTorOrderInfo(
    @c_2("state")
    val state: String,
    @c_2("city")
    val city: String,
    @c_2("district")
    val district: String,
    @c_2("module")
    val module: Int,
    @c_2("service_type")
    val serviceType: Int,
    @c_2("ctx_id")
    val ctxId: String
)
