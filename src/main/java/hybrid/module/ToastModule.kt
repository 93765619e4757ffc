/*
 * Shows the message through the page's context and succeeds once the toast has been shown.
 */
package hybrid.module

import android.content.Context
import android.widget.Toast
import bridge.JsonBridgeHandler
import com.google.gson.JsonObject

/** "showToast": shows `message` briefly. */
class ToastModule(context: Context) : JsonBridgeHandler(context, "showToast") {
    override fun onBridgeCalled(request: JsonObject?) {
        val message = request.string("message")
        // Unlike the clipboard call, an empty message fails too, so no blank toast appears.
        if (message.isNullOrEmpty()) {
            fail("message is required")
            return
        }
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show()
        succeed()
    }
}
