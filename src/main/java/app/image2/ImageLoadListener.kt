/*
 * A Glide request listener that logs each failed load with its model and error message. It leaves
 * every request to Glide's own handling.
 */
package app.image2

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import logging.Logger2

/** Logs the images that fail to load; Glide still shows the error drawable. */
class ImageLoadListener(private val context: Context) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        Logger2.w("ImageLoad") { "load failed: $model, ${e?.message}" }
        // Returning false lets Glide go on to set the error drawable on the target itself.
        return false
    }

    /**
     * Returning false here too means Glide places the loaded drawable itself.
     */
    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean = false
}
