package com.dalveren.web.sdk.bridge.protocol.navigation

import com.google.gson.annotations.SerializedName

/** A page's request to close itself, handing [data] (a JSON text) back as its result. */
class PopWebViewRequest(
    @SerializedName("data") val data: String? = null,
)
