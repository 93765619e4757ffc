package app.push.processor

import com.google.gson.JsonObject

/**
 * Socket push type 120 (an order assigned, second protocol): its body goes to the React Native pages as it came.
 */
object V2AssignProcessor : BasePushHandler<JsonObject>() {
    override val messageType: Int get() = 120

    override val messageClass: Class<JsonObject> get() = JsonObject::class.java
}
