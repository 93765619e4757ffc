/*
 * Draws the activity's decor view into a half-size bitmap on the main thread, then compresses it
 * to JPEG and base64-encodes it on the caller's dispatcher.
 */
package view.traversal

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Base64
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** A half-size JPEG of the activity's window, as base64; empty when the window has no size yet. */
class ScreenshotTaker {
    suspend fun capture(activity: Activity): String {
        val bitmap = withContext(Dispatchers.Main) {
            val root = activity.window.decorView
            // Drawing has to run on the main thread; a window not yet laid out gives null here,
            // and the method returns an empty string.
            if (root.width <= 0 || root.height <= 0) return@withContext null
            val scaled = Bitmap.createBitmap(root.width / 2, root.height / 2, Bitmap.Config.RGB_565)
            val canvas = Canvas(scaled)
            // Halving the canvas makes the full-size view fill the half-size bitmap, so a
            // 1080x2400 window is drawn at 540x1200.
            canvas.scale(0.5f, 0.5f)
            root.draw(canvas)
            scaled
        } ?: return ""
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)
        // The bitmap is recycled once its bytes are in the stream.
        bitmap.recycle()
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    private companion object {
        const val QUALITY = 50
    }
}
