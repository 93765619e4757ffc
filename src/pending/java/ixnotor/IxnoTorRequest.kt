package ixnotor

import df.c_2

/**
 * Body of the batch-get POST, holding only uncached orders with a mapped module.
 */
data class IxnoTorRequest(
    @c_2("configs")
    val configs: List<IxnoTorOrderInfo>
)
