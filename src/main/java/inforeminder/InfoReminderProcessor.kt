package inforeminder

import app.push.processor.BasePushHandler
import com.google.gson.JsonObject

/**
 * Socket push type 106 (an information reminder): its body goes to the React Native pages as it came.
 */
object InfoReminderProcessor : BasePushHandler<JsonObject>() {
    override val messageType: Int get() = 106

    override val messageClass: Class<JsonObject> get() = JsonObject::class.java
}
