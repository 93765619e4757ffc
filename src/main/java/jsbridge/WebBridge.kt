package jsbridge

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.dalveren.web.sdk.bridge.internal.BridgeMessage
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import logging.Logger2

/**
 * The bridge modules of one web page. The page calls a module by name through
 * `JSBridge.postMessage('{"module": name, "data": {...}, "callbackId": id}')`; the module's answer
 * comes back through `JSBridge.onMessage({type: "response", callbackId, data})`.
 */
class WebBridge private constructor(private val modules: Map<String, BridgeHandler<*, *>>) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val channel = BridgeChannel()
    private var webView: WebView? = null

    class Builder {
        private val modules = LinkedHashMap<String, BridgeHandler<*, *>>()

        /** Adds [module]; a second module of the same name is refused with an exception. */
        fun addModule(module: BridgeHandler<*, *>) = apply {
            val name = module.getModuleName()
            check(!modules.containsKey(name)) { "bridge module $name is already added" }
            modules[name] = module
        }

        fun build(): WebBridge = WebBridge(LinkedHashMap(modules))
    }

    fun containsModule(name: String): Boolean = modules.containsKey(name)

    @SuppressLint("JavascriptInterface", "AddJavascriptInterface")
    fun attach(webView: WebView) {
        this.webView = webView
        channel.attach(webView)
        val messenger = bridge.BridgeHandler.BridgeMessenger { channel.sendMessage(it) }
        modules.values.forEach { it.attach(messenger) }
        webView.addJavascriptInterface(JsInterface(), BridgeChannel.JS_OBJECT)
    }

    /** A call from the page: runs the named module and sends its answer back under the call's id. */
    fun dispatch(message: String) {
        val json = try {
            JsonParser.parseString(message).asJsonObject
        } catch (e: RuntimeException) {
            Logger2.warn(TAG) { "bad bridge message: ${e.message}" }
            return
        }
        val moduleName = json.get("module")?.takeUnless { it.isJsonNull }?.asString
        val callbackId = json.get("callbackId")?.takeUnless { it.isJsonNull }?.asString
        val module = modules[moduleName]
        if (module == null) {
            Logger2.warn(TAG) { "no bridge module $moduleName" }
            channel.sendMessage(
                BridgeMessage.forResponse(callbackId, JsonObject().apply { addProperty("error", "no module $moduleName") })
            )
            return
        }
        val data = json.get("data")?.takeUnless { it.isJsonNull }?.toString()
        @Suppress("UNCHECKED_CAST")
        (module as BridgeHandler<Any, Any>).call(data) { channel.sendMessage(BridgeMessage.forResponse(callbackId, it)) }
    }

    /** Goes back in the page's history; false when there is none, so the screen closes. */
    fun handleBack(): Boolean {
        val view = webView ?: return false
        if (!view.canGoBack()) return false
        view.goBack()
        return true
    }

    fun resume() {
        webView?.onResume()
        modules.values.forEach { it.onResume() }
    }

    fun pause() {
        webView?.onPause()
        modules.values.forEach { it.onPause() }
    }

    /** No module of these pages starts a screen for a result through its host: nothing waits for one. */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        Logger2.debug(TAG) { "activity result $requestCode/$resultCode in ${activity.javaClass.simpleName}" }
    }

    /** No module of these pages asks its host for a permission: nothing waits for the answer. */
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        Logger2.debug(TAG) { "permission result $requestCode in ${activity.javaClass.simpleName}" }
    }

    fun destroy() {
        webView?.let {
            it.removeJavascriptInterface(BridgeChannel.JS_OBJECT)
            it.destroy()
        }
        webView = null
        channel.release()
    }

    private inner class JsInterface {
        @JavascriptInterface
        fun postMessage(message: String) {
            mainHandler.post { dispatch(message) }
        }
    }

    companion object {
        private const val TAG = "WebBridge"
    }
}
