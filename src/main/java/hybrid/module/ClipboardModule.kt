/*
 * Copies plain text under the clip label "web" and replies only after the clip is set.
 */
package hybrid.module

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import bridge.JsonBridgeHandler
import com.google.gson.JsonObject

/** "setClipboardText": copies `text` to the clipboard. */
class ClipboardModule(context: Context) : JsonBridgeHandler(context, "setClipboardText") {
    override fun onBridgeCalled(request: JsonObject?) {
        // Only a null text fails; an empty string is still copied.
        val text = request.string("text")
        if (text == null) {
            fail("text is required")
            return
        }
        val clipboard = getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("web", text))
        succeed()
    }
}
