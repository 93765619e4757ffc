package camera

import analytics.event.EventFactory
import com.google.gson.JsonObject
import dispatchers.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger2

/**
 * A logger of the camera flows: [log] writes a line under a channel's tag, [upload] also sends the
 * message to the server as a tracking event of that channel.
 */
abstract class BaseCameraLogger {

    abstract fun logInfo(message: String?)

    abstract fun logUpload(msg: String)

    protected fun log(message: String?, channel: String) {
        Logger2.info(channel, message)
    }

    protected fun upload(message: String, channel: String) {
        log(message, channel)
        GlobalScope.launch(AppDispatchers.io()) {
            EventFactory.createTypedEvent(EVENT_TYPE, channel, JsonObject().apply { addProperty("msg", message) }, null).await()
        }
    }

    companion object {
        /** The tracking event type of uploaded camera logs; the data type names the channel. */
        const val EVENT_TYPE = 1703
    }
}
