package orderstatus

import app.push.processor.BasePushHandler
import com.google.gson.JsonObject

/**
 * Socket push type 8 (an order's status changed): its body goes to the React Native pages as it came.
 */
class OrderStatusProcessor : BasePushHandler<JsonObject>() {
    override val messageType: Int get() = 8

    override val messageClass: Class<JsonObject> get() = JsonObject::class.java
}
