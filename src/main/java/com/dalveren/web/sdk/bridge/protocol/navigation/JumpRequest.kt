package com.dalveren.web.sdk.bridge.protocol.navigation

import com.google.gson.annotations.SerializedName

/** A page's request to replace itself with another page, named by its path. */
class JumpRequest(
    @SerializedName("path") val path: String? = null,
)
