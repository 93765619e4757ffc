package deliverypush

import app.push.processor.BasePushHandler
import com.google.gson.JsonObject

/**
 * Socket push types 10 and 18 (delivery action sheet items): its body goes to the React Native pages as it came.
 */
object DeliveryPushHandler : BasePushHandler<JsonObject>() {
    override val messageClass: Class<JsonObject> get() = JsonObject::class.java
}
