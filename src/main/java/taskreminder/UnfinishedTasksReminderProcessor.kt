package taskreminder

import app.push.processor.BasePushHandler
import com.google.gson.JsonObject

/**
 * Socket push type 112 (a reminder of unfinished tasks): its body goes to the React Native pages as it came.
 */
object UnfinishedTasksReminderProcessor : BasePushHandler<JsonObject>() {
    override val messageType: Int get() = 112

    override val messageClass: Class<JsonObject> get() = JsonObject::class.java
}
