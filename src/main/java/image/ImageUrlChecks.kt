package image

import android.webkit.URLUtil

/** Checks of image addresses before a row shows their image. */
object ImageUrlChecks {
    /** Runs [onInvalid] when [url] is missing or is no http(s) address, so that no image can load from it. */
    fun checkImageUrl(url: String?, onInvalid: () -> Unit) {
        if (url.isNullOrBlank() || !URLUtil.isNetworkUrl(url)) {
            onInvalid()
        }
    }
}
