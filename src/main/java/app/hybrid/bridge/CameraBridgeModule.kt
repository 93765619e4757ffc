/*
 * Handles the openCamera bridge call by launching the image-capture intent from the page's
 * activity. It answers success as soon as the intent is launched, not when a picture comes back.
 */
package app.hybrid.bridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import bridge.JsonBridgeHandler
import com.google.gson.JsonObject

/** "openCamera": opens the camera app over the page. */
class CameraBridgeModule(context: Context) : JsonBridgeHandler(context, "openCamera") {
    override fun onBridgeCalled(request: JsonObject?) {
        // startActivityForResult needs an Activity, so a context of any other kind fails the call.
        val activity = getContext() as? Activity
        if (activity == null) {
            fail("no page to open the camera from")
            return
        }
        activity.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE)
        succeed()
    }

    private companion object {
        /**
         * The request code the activity receives back in onActivityResult for this capture.
         */
        const val REQUEST_CODE = 3901
    }
}
