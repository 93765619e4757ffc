package app.pickup.reminder

import app.push.processor.BasePushHandler
import com.google.gson.JsonObject

/**
 * Socket push type 201 (a reminder of a pickup's details): its body goes to the React Native pages as it came.
 */
object PickupDetailReminderProcessor : BasePushHandler<JsonObject>() {
    override val messageType: Int get() = 201

    override val messageClass: Class<JsonObject> get() = JsonObject::class.java
}
