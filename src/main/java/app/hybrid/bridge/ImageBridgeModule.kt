/*
 * Handles previewImage by handing the request's url to an app that views images. It fails when the
 * url is missing or blank, or when no viewer is installed.
 */
package app.hybrid.bridge

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import bridge.JsonBridgeHandler
import com.google.gson.JsonObject

/** "previewImage": shows the image at `url` in an image viewer. */
class ImageBridgeModule(context: Context) : JsonBridgeHandler(context, "previewImage") {
    override fun onBridgeCalled(request: JsonObject?) {
        val url = request.string("url")
        if (url.isNullOrBlank()) {
            fail("url is required")
            return
        }
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "image/*")
        try {
            // NEW_TASK lets a context that is not an Activity start the viewer.
            getContext().startActivity(view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            fail("no image viewer available")
            return
        }
        succeed()
    }
}
