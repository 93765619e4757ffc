package imageload

import asyncimage.ImageLoadCallback
import logging.Logger2

/** Logs, under the screen's [tag], an image that could not be loaded. */
class ImageLoadFailureLogger(private val tag: String) : ImageLoadCallback {
    override fun onProgress(progress: Int, total: Int, width: Int, height: Int) {}

    override fun onFailure(t: Throwable?) {
        Logger2.warn(tag) { "image load failed: $t" }
    }
}
