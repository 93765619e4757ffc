package webbridge

import android.content.Context
import bridge.BridgeHandler
import com.dalveren.web.sdk.bridge.protocol.popup.ShowPopupRequest
import com.dalveren.web.sdk.bridge.protocol.popup.ShowPopupResponse

/** The "showPopup" module: a page asks for a pop-up and hears which button was pressed. */
abstract class BridgeModule(context: Context) :
    BridgeHandler<ShowPopupRequest, ShowPopupResponse>(context, ShowPopupRequest::class.java, ShowPopupResponse::class.java) {

    override fun getModuleName(): String = "showPopup"
}
