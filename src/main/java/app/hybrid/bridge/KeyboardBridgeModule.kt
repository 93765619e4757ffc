/*
 * Handles hideKeyboard by asking the input method manager to hide the soft keyboard of the page's
 * window.
 */
package app.hybrid.bridge

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import bridge.JsonBridgeHandler
import com.google.gson.JsonObject

/** "hideKeyboard": closes the soft keyboard over the page. */
class KeyboardBridgeModule(context: Context) : JsonBridgeHandler(context, "hideKeyboard") {
    override fun onBridgeCalled(request: JsonObject?) {
        val window = (getContext() as? Activity)?.window
        val manager = getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val token = window?.decorView?.windowToken
        // Without an Activity or an attached decor view there is no window token, so the call
        // fails instead of hiding anything.
        if (token == null) {
            fail("no window")
            return
        }
        // Flags 0 hides the keyboard however it was opened.
        manager.hideSoftInputFromWindow(token, 0)
        succeed()
    }
}
