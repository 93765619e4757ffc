/*
 * Gson payload listing the items being reported as read.
 */
package com.dalveren.foody.push.core.message

import com.google.gson.annotations.SerializedName

data class PushReadData(
    @SerializedName("read_items")
    val read_items: List<PushItem>? = null
)
