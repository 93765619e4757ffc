package com.dalveren.foody.push.core.message

import com.google.gson.annotations.SerializedName as c_2

/**
 * The list may be null here, though PushReadRequest.build always supplies one.
 */
data class PushReadData(
    @c_2("read_items")
    val read_items: List<PushItem>? = null
)
