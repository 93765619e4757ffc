package order.push

import app.push.processor.BasePushHandler
import com.google.gson.JsonObject

/**
 * Socket push type 24 (the driver's status changed): its body goes to the React Native pages as it came.
 */
object DriverStatusChangedProcessor : BasePushHandler<JsonObject>() {
    override val messageType: Int get() = 24

    override val messageClass: Class<JsonObject> get() = JsonObject::class.java
}
