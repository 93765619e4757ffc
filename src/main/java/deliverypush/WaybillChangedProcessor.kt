package deliverypush

import app.push.processor.BasePushHandler
import com.google.gson.JsonObject

/**
 * Socket push type 132 (a waybill changed): its body goes to the React Native pages as it came.
 */
object WaybillChangedProcessor : BasePushHandler<JsonObject>() {
    override val messageType: Int get() = 132

    override val messageClass: Class<JsonObject> get() = JsonObject::class.java
}
