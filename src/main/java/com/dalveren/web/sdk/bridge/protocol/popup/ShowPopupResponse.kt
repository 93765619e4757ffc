package com.dalveren.web.sdk.bridge.protocol.popup

import com.google.gson.annotations.SerializedName

/** Which button of the pop-up the user pressed. */
class ShowPopupResponse {
    @SerializedName("buttonClicked")
    var buttonClicked: Int? = null
        private set

    fun withButtonClicked(button: Int) = apply { buttonClicked = button }
}
