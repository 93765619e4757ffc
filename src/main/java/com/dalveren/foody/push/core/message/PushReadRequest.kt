/*
 * Read acknowledgement message of type 5. Build wraps the items under data.read_items, and toJson
 * serializes them with the shared default Gson, including the inherited type.
 */
package com.dalveren.foody.push.core.message

import com.dalveren.android.base.common.gson.Gsons
import com.google.gson.annotations.SerializedName

data class PushReadRequest(
    @SerializedName("data")
    val data: PushReadData = PushReadData()
) : BasePushMessage(5) {
    companion object {
        fun build(read_items: List<PushItem>): PushReadRequest {
            return PushReadRequest(
                PushReadData(
                    read_items
                )
            )
        }
    }
}

fun PushReadRequest.toJson(): String {
    return Gsons.DEFAULT.toJson(this)
}
