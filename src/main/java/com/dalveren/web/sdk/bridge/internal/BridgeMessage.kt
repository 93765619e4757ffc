package com.dalveren.web.sdk.bridge.internal

import com.google.gson.annotations.SerializedName

/** A message from the app to a page: an event with its data, or the answer to a call. */
class BridgeMessage private constructor(
    @SerializedName("type") val type: String,
    @SerializedName("name") val name: String?,
    @SerializedName("callbackId") val callbackId: String?,
    @SerializedName("data") val data: Any?,
) {
    companion object {
        @JvmStatic
        fun forEvent(eventName: String, data: Any?) = BridgeMessage("event", eventName, null, data)

        @JvmStatic
        fun forResponse(callbackId: String?, data: Any?) = BridgeMessage("response", null, callbackId, data)
    }
}
