package jsbridge

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.web.sdk.bridge.internal.BridgeMessage

/**
 * The way from the app to a page's script: each message is handed to the page's
 * `JSBridge.onMessage` (events the app sends unasked, and the answers of [WebBridge]'s modules).
 */
class BridgeChannel {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var webView: WebView? = null

    fun attach(webView: WebView) {
        this.webView = webView
    }

    fun sendMessage(message: BridgeMessage) {
        val script = "window.$JS_OBJECT && $JS_OBJECT.onMessage(${Gsons.getGson().toJson(message)})"
        mainHandler.post { webView?.evaluateJavascript(script, null) }
    }

    fun release() {
        webView = null
    }

    companion object {
        /** The script object pages call the app through, and are answered on. */
        const val JS_OBJECT = "JSBridge"
    }
}
