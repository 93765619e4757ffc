/*
 * Handles share by sending the request's text as plain text through the system chooser.
 */
package app.hybrid.bridge

import android.content.Context
import android.content.Intent
import bridge.JsonBridgeHandler
import com.google.gson.JsonObject

/** "share": lets the user send `text` to another app. */
class ShareBridgeModule(context: Context) : JsonBridgeHandler(context, "share") {
    override fun onBridgeCalled(request: JsonObject?) {
        val text = request.string("text")
        if (text.isNullOrEmpty()) {
            fail("text is required")
            return
        }
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // The chooser, which has no title, makes the user pick an app each time, and NEW_TASK
        // allows a context that is not an Activity. Success means the chooser opened, not that
        // anything was sent.
        getContext().startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        succeed()
    }
}
