package transport

import app.push.processor.BasePushHandler
import com.google.gson.JsonObject

/**
 * Socket push type 130 (a transport notice): its body goes to the React Native pages as it came.
 */
object TransportNotifyProcessor : BasePushHandler<JsonObject>() {
    override val messageType: Int get() = 130

    override val messageClass: Class<JsonObject> get() = JsonObject::class.java
}
