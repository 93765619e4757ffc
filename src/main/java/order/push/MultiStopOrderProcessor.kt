package order.push

import app.push.processor.BasePushHandler
import com.google.gson.JsonObject

/**
 * Socket push type 108 (a multi-stop order): its body goes to the React Native pages as it came.
 */
object MultiStopOrderProcessor : BasePushHandler<JsonObject>() {
    override val messageType: Int get() = 108

    override val messageClass: Class<JsonObject> get() = JsonObject::class.java
}
