package navigation

import android.content.Context
import bridge.BridgeHandler
import com.dalveren.web.sdk.bridge.protocol.navigation.JumpRequest
import com.google.gson.JsonObject

/** The "jump" module: a page asks to be replaced by the page at a path; [onJump] opens it. */
abstract class JumpModule<T>(context: Context) : BridgeHandler<T, JsonObject>(
    context,
    @Suppress("UNCHECKED_CAST") (JumpRequest::class.java as Class<T>),
    JsonObject::class.java,
) {
    override fun getModuleName(): String = "jump"

    abstract fun onJump(request: T?)

    override fun onBridgeCalled(request: T?) {
        onJump(request)
        sendResponse(JsonObject().apply { addProperty("error", 0) })
    }
}
