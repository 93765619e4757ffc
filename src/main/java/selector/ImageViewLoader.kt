package selector

import android.content.Context
import android.net.Uri
import androidx.appcompat.widget.AppCompatImageView

/** Loads gallery thumbnails; loading pauses while the grid settles after a fling. */
interface ImageViewLoader {
    fun load(context: Context, imageView: AppCompatImageView, uri: Uri?)

    fun pause()

    fun resume()
}
