package com.dalveren.web.sdk.bridge.protocol.configurepage

import com.google.gson.annotations.SerializedName

/** A page's request to set up its host: rotation and the navigation bar. */
class ConfigurePageRequest(
    @SerializedName("config") val config: Config? = null,
) {
    class Config(
        @SerializedName("enableRotation") val enableRotation: Int = 0,
        @SerializedName("navbar") val navbar: NavbarMessage? = null,
    )

    /** The navigation bar a page asks for: its title and its left button (1 back, 2 close). */
    class NavbarMessage(
        @SerializedName("title") val title: String? = null,
        @SerializedName("leftItemType") val leftItemType: Int = 1,
    )
}
