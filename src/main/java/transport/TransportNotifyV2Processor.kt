package transport

import app.push.processor.BasePushHandler
import com.google.gson.JsonObject

/**
 * Socket push type 131 (a transport notice, second protocol): its body goes to the React Native pages as it came.
 */
object TransportNotifyV2Processor : BasePushHandler<JsonObject>() {
    override val messageType: Int get() = 131

    override val messageClass: Class<JsonObject> get() = JsonObject::class.java
}
