package web

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.webkit.WebView
import android.widget.FrameLayout
import app.files.FileViewFactory
import java.io.File

/**
 * Shows a file a web view can show: a local file by its path, anything else by its URL. A link the
 * page cannot show itself (a download) is opened with another app through the factory.
 */
@SuppressLint("ViewConstructor", "SetJavaScriptEnabled")
class WebViewer(context: Context, factory: FileViewFactory, path: String, isLocal: Boolean) : FrameLayout(context) {
    init {
        val webView = WebView(context)
        webView.settings.allowFileAccess = isLocal
        webView.setDownloadListener { url, _, _, _, _ -> factory.openWithChooser(context, Uri.parse(url)) }
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        webView.loadUrl(if (isLocal) Uri.fromFile(File(path)).toString() else path)
    }
}
