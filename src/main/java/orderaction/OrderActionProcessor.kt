package orderaction

import app.push.processor.BasePushHandler
import com.google.gson.JsonObject

/**
 * Socket push type 7 (an action on an order): its body goes to the React Native pages as it came.
 */
class OrderActionProcessor : BasePushHandler<JsonObject>() {
    override val messageType: Int get() = 7

    override val messageClass: Class<JsonObject> get() = JsonObject::class.java
}
