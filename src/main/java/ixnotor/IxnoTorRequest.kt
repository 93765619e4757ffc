/*
 * Body of the batch-get POST.
 */
package ixnotor

import com.google.gson.annotations.SerializedName

data class IxnoTorRequest(
    @SerializedName("configs")
    val configs: List<IxnoTorOrderInfo>
)
