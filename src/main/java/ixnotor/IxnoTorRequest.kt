package ixnotor

import com.google.gson.annotations.SerializedName as c_2

/**
 * Body of the batch-get POST, holding only uncached orders with a mapped module.
 */
data class IxnoTorRequest(
    @c_2("configs")
    val configs: List<IxnoTorOrderInfo>
)
