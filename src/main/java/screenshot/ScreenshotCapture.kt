package screenshot

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import dispatchers.AppDispatchers
import kotlin.math.sqrt
import kotlinx.coroutines.withContext

/** Captures what an activity shows, scaled down to at most [maxPixels] pixels. */
class ScreenshotCapture(private val maxPixels: Double) {

    /**
     * Draws the activity's window on the main thread and hands the bitmap and the capture's uptime
     * (ms) to [callback]; the bitmap is null when the window has no size or cannot be drawn.
     */
    suspend fun capture(activity: Activity, callback: (Bitmap?, Long) -> Unit) {
        val bitmap = withContext(AppDispatchers.main) {
            try {
                val view = activity.window?.decorView ?: return@withContext null
                if (view.width <= 0 || view.height <= 0) return@withContext null
                val scale = minOf(1.0, sqrt(maxPixels / (view.width.toDouble() * view.height))).toFloat()
                val width = maxOf(1, (view.width * scale).toInt())
                val height = maxOf(1, (view.height * scale).toInt())
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
                    val canvas = Canvas(it)
                    canvas.scale(scale, scale)
                    view.draw(canvas)
                }
            } catch (e: Exception) {
                null
            }
        }
        callback(bitmap, SystemClock.uptimeMillis())
    }
}
