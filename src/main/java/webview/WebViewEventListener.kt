package webview

import android.graphics.Bitmap
import android.webkit.WebView

/** Hears a hybrid web view's loading events. */
interface WebViewEventListener {
    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)

    fun onPageFinished(view: WebView?, url: String?)

    fun onProgressChanged(view: WebView?, newProgress: Int)

    fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?)

    /** True when the host takes over the URL and the web view must not load it. */
    fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean
}
