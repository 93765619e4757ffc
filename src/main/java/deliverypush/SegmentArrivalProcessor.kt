package deliverypush

import app.push.processor.BasePushHandler
import com.google.gson.JsonObject

/**
 * Socket push type 110 (arrival at a delivery segment): its body goes to the React Native pages as it came.
 */
object SegmentArrivalProcessor : BasePushHandler<JsonObject>() {
    override val messageType: Int get() = 110

    override val messageClass: Class<JsonObject> get() = JsonObject::class.java
}
