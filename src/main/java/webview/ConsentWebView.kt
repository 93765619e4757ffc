/*
 * Sets up a JavaScript-enabled WebView whose bridge modules come from InterceptorRegistry's
 * factory, keyed by module name, each given a messenger that writes replies into the page. Page
 * calls arrive on a background thread and are reposted to the main thread, where dispatch checks
 * the page URL, finds the module and runs it with a callback that answers under the caller's
 * callbackId. Loading events and the URL override decision go to the optional event listener, and
 * file choosers go to a FilePicker made for the host activity. Pause and resume are passed on to
 * every module.
 */
package webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import bridge.BridgeHandler
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.web.sdk.bridge.internal.BridgeMessage
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import filePicker.FilePicker
import hybridcore.InterceptorRegistry
import logging.Logger2
import rk.FilePickerCallback

/**
 * The web view of hybrid pages. Pages reach the app's bridge modules through the JS object
 * [JS_OBJECT]: `postMessage('{"module": name, "data": {...}, "callbackId": id}')` calls the module
 * of that name, and its answer comes back as `JSBridge.onMessage({type: "response", callbackId,
 * data})`; events the app sends come the same way with type "event". Only pages the registered
 * URL checker allows reach the modules.
 */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class ConsentWebView(context: Context, private val host: Activity? = context as? Activity) : WebView(context) {

    /**
     * Moves both incoming page calls and outgoing scripts onto the main thread, where WebView
     * calls must run.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val handlers: Map<String, BridgeHandler<*, *>>
    private var eventListener: WebViewEventListener? = null
    private var decoratorProvider: DecoratorProvider? = null
    private var filePicker: FilePicker? = null

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        InterceptorRegistry.get().appSettingInfo().getUserAgent()?.let { settings.userAgentString = it }
        val messenger = BridgeHandler.BridgeMessenger { send(it) }
        // Bridges are built with the activity when there is one, else the plain context;
        // associateBy keeps the last module of a repeated name.
        handlers = InterceptorRegistry.get().bridgeFactory().createBridges(host ?: context)
            .onEach { it.attach(messenger) }
            .associateBy { it.getModuleName() }
        addJavascriptInterface(JsInterface(), JS_OBJECT)
        webViewClient = Client()
        webChromeClient = ChromeClient()
    }

    fun setEventListener(listener: WebViewEventListener?) {
        eventListener = listener
    }

    /** The name the consent dialog sets the listener by. */
    fun setWebViewEventListener(listener: WebViewEventListener?) = setEventListener(listener)

    fun setDecoratorProvider(provider: DecoratorProvider?) {
        decoratorProvider = provider
    }

    fun containsModule(name: String): Boolean = handlers.containsKey(name)

    /** A call from the page: runs the named module if the current page may use the bridges. */
    fun dispatch(message: String) {
        // A message that is not a JSON object is dropped without a reply, since no callbackId can
        // be read from it.
        val json = try {
            JsonParser.parseString(message).asJsonObject
        } catch (e: RuntimeException) {
            Logger2.warn(TAG) { "bad bridge message: ${e.message}" }
            return
        }
        val moduleName = json.get("module")?.takeUnless { it.isJsonNull }?.asString
        val callbackId = json.get("callbackId")?.takeUnless { it.isJsonNull }?.asString
        val page = url
        // A refused call gets no reply at all, so the page's callback for it is never answered.
        if (page == null || !InterceptorRegistry.get().urlChecker().isUrlAllowed(page)) {
            Logger2.warn(TAG) { "bridge call $moduleName refused for page $page" }
            return
        }
        val handler = handlers[moduleName]
        if (handler == null) {
            Logger2.warn(TAG) { "no bridge module $moduleName" }
            // An unknown module name gets an error reply under the caller's callbackId instead of
            // silence.
            send(BridgeMessage.forResponse(callbackId, JsonObject().apply { addProperty("error", "no module $moduleName") }))
            return
        }
        // The module gets data as JSON text, or null when it is absent or JSON null; its answer is
        // wrapped with the same callbackId.
        val data = json.get("data")?.takeUnless { it.isJsonNull }?.toString()
        @Suppress("UNCHECKED_CAST")
        (handler as BridgeHandler<Any, Any>).call(data) { send(BridgeMessage.forResponse(callbackId, it)) }
    }

    private fun send(message: BridgeMessage) {
        // The window guard makes the script do nothing on a page that defines no JSBridge object.
        val script = "window.$JS_OBJECT && $JS_OBJECT.onMessage(${Gsons.getGson().toJson(message)})"
        // Posting lets modules answer from any thread while evaluateJavascript still runs on the
        // main thread.
        mainHandler.post { evaluateJavascript(script, null) }
    }

    fun handleActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the picker from the latest file chooser receives the result; before any chooser it
        // is null and the result is ignored.
        filePicker?.onActivityResult(activity, requestCode, resultCode, data)
    }

    /** Goes back in the page's history; false when there is none. */
    fun handleBackPressed(): Boolean {
        if (!canGoBack()) return false
        goBack()
        return true
    }

    override fun onPause() {
        super.onPause()
        handlers.values.forEach { it.onPause() }
    }

    override fun onResume() {
        super.onResume()
        handlers.values.forEach { it.onResume() }
    }

    /**
     * Detaches the page's entry point and the listener, then destroys the WebView, which cannot be
     * used afterwards.
     */
    fun release() {
        removeJavascriptInterface(JS_OBJECT)
        eventListener = null
        destroy()
    }

    private inner class JsInterface {
        @JavascriptInterface
        fun postMessage(message: String) {
            // Called on a WebView background thread; dispatch reads url and runs modules, so it is
            // moved to the main thread.
            mainHandler.post { dispatch(message) }
        }
    }

    private inner class Client : WebViewClient() {
        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean =
            eventListener?.shouldOverrideUrlLoading(view, url) ?: false

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            eventListener?.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            eventListener?.onPageFinished(view, url)
        }

        @Deprecated("Deprecated in Java")
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            eventListener?.onReceivedError(view, errorCode, description, failingUrl)
        }
    }

    private inner class ChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            eventListener?.onProgressChanged(view, newProgress)
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?,
        ): Boolean {
            // False without a host activity or a picker factory hands the chooser back to
            // WebView's default handling.
            val activity = host ?: return false
            val picker = InterceptorRegistry.get().filePickerFactory()?.create(activity) ?: return false
            filePicker = picker
            filePathCallback?.let { callback ->
                picker.pickFiles(
                    activity,
                    fileChooserParams?.acceptTypes?.toList().orEmpty(),
                    fileChooserParams?.mode == FileChooserParams.MODE_OPEN_MULTIPLE,
                    object : FilePickerCallback {
                        override fun onFilesPicked(files: Array<Uri>?) = callback.onReceiveValue(files)
                    },
                )
            }
            // True tells WebView the callback will be invoked, here by the picker; with no
            // callback nothing was started, so false.
            return filePathCallback != null
        }
    }

    companion object {
        private const val TAG = "ConsentWebView"
        const val JS_OBJECT = "JSBridge"
    }
}
