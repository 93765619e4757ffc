package callbacks

import android.webkit.WebView

/** Told when a web page failed to load. */
interface ErrorListener {
    fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?)
}
