package orderassign

import app.push.processor.BasePushHandler
import com.google.gson.JsonObject

/**
 * Socket push type 3 (an order assigned to the driver): its body goes to the React Native pages as it came.
 */
class AssignOrderProcessor : BasePushHandler<JsonObject>() {
    override val messageType: Int get() = 3

    override val messageClass: Class<JsonObject> get() = JsonObject::class.java
}
