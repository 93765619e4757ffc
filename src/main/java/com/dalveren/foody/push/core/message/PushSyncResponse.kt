/*
 * Gson target for a sync reply; both the message list and type default to null when absent.
 */
package com.dalveren.foody.push.core.message

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class PushSyncResponse(
    @SerializedName("data")
    val data: ArrayList<PushMessage>? = null,
    @SerializedName("type")
    val type: Int? = null,
)
