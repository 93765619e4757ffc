package com.dalveren.foody.driver.order.push.assign

import app.push.processor.BasePushHandler
import com.google.gson.JsonObject

/**
 * Socket push type 107 (a single order assigned, Vietnam): its body goes to the React Native pages as it came.
 */
object VnSingleAssignProcessor : BasePushHandler<JsonObject>() {
    override val messageType: Int get() = 107

    override val messageClass: Class<JsonObject> get() = JsonObject::class.java
}
