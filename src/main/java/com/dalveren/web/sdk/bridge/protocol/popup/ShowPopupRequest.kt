package com.dalveren.web.sdk.bridge.protocol.popup

import com.google.gson.annotations.SerializedName

/** A page's request to show a pop-up with up to two buttons. */
class ShowPopupRequest(
    @SerializedName("popUp") val popUp: PopUp? = null,
) {
    class PopUp(
        @SerializedName("title") val title: String? = null,
        @SerializedName("message") val message: String? = null,
        @SerializedName("okText") val okText: String? = null,
        @SerializedName("cancelText") val cancelText: String? = null,
    )
}
