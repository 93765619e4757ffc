package ordercancel

import app.push.processor.BasePushHandler
import com.google.gson.JsonObject

/**
 * Socket push type 101 (a grouped order taken back): its body goes to the React Native pages as it came.
 */
object GroupTakeOrderCancelProcessor : BasePushHandler<JsonObject>() {
    override val messageType: Int get() = 101

    override val messageClass: Class<JsonObject> get() = JsonObject::class.java
}
