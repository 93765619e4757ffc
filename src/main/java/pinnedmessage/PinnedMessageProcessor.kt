package pinnedmessage

import app.push.processor.BasePushHandler
import com.google.gson.JsonObject

/**
 * Socket push type 116 (a pinned message): its body goes to the React Native pages as it came.
 */
object PinnedMessageProcessor : BasePushHandler<JsonObject>() {
    override val messageType: Int get() = 116

    override val messageClass: Class<JsonObject> get() = JsonObject::class.java
}
