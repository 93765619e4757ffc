package com.dalveren.web.sdk.bridge.protocol.navigation

import com.google.gson.annotations.SerializedName

/** A page's request to open another page, optionally closing itself. */
class NavigateRequest(
    @SerializedName("url") val url: String? = null,
    @SerializedName("popSelf") private val popSelf: Int = 0,
) {
    fun popSelf(): Boolean = popSelf == 1
}
