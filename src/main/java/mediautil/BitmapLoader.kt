package mediautil

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/** Loads images from files at about the size they are shown. */
object BitmapLoader {
    /** The image at [path], sampled down by powers of two while it stays at least [width] x [height]; null if unreadable. */
    fun decodeSampled(path: String, width: Int, height: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) sample *= 2
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }
}
