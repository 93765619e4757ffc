/*
 * Hosts a web page, whose URL is read from the launch intent, inside a WebView that has JavaScript
 * bridges attached. onCreate lets the account manager initialise first and may finish early. It
 * then inflates the layout, builds and attaches the bridges, sets up retry and window insets,
 * syncs cookies and loads the URL. A load error reported through the view's client hides the
 * WebView and shows an error view, and retry swaps them back and reloads. Lifecycle callbacks go
 * to the optional navigation config and the web bridge, and a new web event listener is registered
 * on each resume and cleared on pause.
 */
package com.dalveren.tob.acc

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import com.google.gson.JsonObject
import com.dalveren.luban.LuBanActivity
import com.dalveren.navigator.NavigationPath
import com.dalveren.navigator.options.JumpOption
import com.dalveren.tob.acc.ui.WebPageErrorView
import jsbridge.BridgeChannel
import jsbridge.WebBridge
import routing.AdvertisingIdData
import routing.NavigationIntentBuilder
import routing.paramFromIntent
import deeplink.DeeplinkData
import deeplink.DeeplinkRouter
import pagehost.HostActivity
import pagehost.PageNavigator
import callbacks.ErrorListener
import logging.Logger2 as LogUtil
import tob.acc.config.R
import web.bridge.DeeplinkCallback
import web.bridge.WebEventBridge
import webmodule.ToBModuleRegistry

public open class ToBWebActivity : LuBanActivity(), PageNavigator, HostActivity {
    public companion object Launcher {

        /**
         * Builds a deeplink intent. CLEAR_TOP together with SINGLE_TOP means an instance already
         * in the task is reused and gets the intent in onNewIntent, instead of a second instance
         * being stacked on top.
         */
        public fun createIntent(activity: Activity, deeplinkData: DeeplinkData): Intent =
            Intent(activity, ToBWebActivity::class.java)
                .also { deeplinkData.writeToIntent(it) }
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

        public fun createIntent(activity: Activity, url: String): Intent = createUrlIntent(activity, url)

        /**
         * Puts the URL into a WebData JSON object as the intent params, and webData reads it back
         * later through paramFromIntent.
         */
        public fun createUrlIntent(context: Activity, url: String): Intent =
            NavigationIntentBuilder.Builder(context, ToBAccountManager.getConfig().accountInfo())
                .params(WebData(url).toJsonObject())
                .build()
                .intent()
    }

    private var webBridge: WebBridge? = null
    private var pageListener: DeeplinkCallback? = null
    private var nativeBridge: BridgeChannel? = null

    /**
     * This only resolves on first access, which must come after setContentView. The error listener
     * is set before installWebViewClient because the client takes the listener at construction,
     * and errorListener is already initialised by the time this lazy body runs.
     */
    private val webViewLazy: Lazy<ToBWebView> = lazy {
        (findViewById(R.id.web_view) as ToBWebView).also {
            it.setReceivedErrorListener(errorListener)
            it.installWebViewClient()
        }
    }

    private val webView: ToBWebView
        get() = webViewLazy.value

    private val errorViewLazy: Lazy<WebPageErrorView?> = lazy { findViewById(R.id.error_view) }

    private val errorView: WebPageErrorView
        get() = errorViewLazy.value!!

    /**
     * Holds the URL for retry. It takes the view's current URL at error time, not the failingUrl
     * argument of the callback.
     */
    private var failingUrl: String? = null

    private val errorListener: ErrorListener = object : ErrorListener {
        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?,
        ) {
            this@ToBWebActivity.failingUrl = view?.url
            // The error callback may come in on another thread, so the view swap runs on the main
            // looper.
            runOnMainThread { showErrorPage() }
        }

        private fun showErrorPage() {
            errorView.refresh()
            errorView.visibility = View.VISIBLE
            webView.visibility = View.GONE
        }
    }

    /**
     * This is non-null asserted, so an intent without WebData params throws here.
     */
    public open val webData: WebData
        get() = paramFromIntent(intent, WebData::class.java)!!

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        // Exceptions from the navigation config are dropped, so the base context is attached
        // either way.
        try {
            ToBAccountManager.getConfig().navigationConfig()
                ?.attach(newBase)
        } catch (ignore: Exception) {

        }
    }

    override fun getScreenName(): String {
        return webData.url
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If auth init or the navigation config's onCreate throws, the error is logged and the
        // activity finishes before any layout is set.
        try {
            ToBAccountManager.initAuthSdk()
            ToBAccountManager.getConfig().navigationConfig()
                ?.onCreate(this, savedInstanceState)
        } catch (tr: Exception) {
            Log.e(
                "ToBWebActivity",
                Log.getStackTraceString(tr),
            )
            finish()
            return
        }
        // When this returns true, the activity ends without inflating or loading anything.
        if (DeeplinkRouter.handleRecreatedIntent(intent)) {
            finish()
            return
        }
        setContentView(R.layout.activity_tob_web)
        initBridges()
        attachBridges()
        setupRetryListener()
        setupWindowInsets()

        // flush writes the cookie store to disk. The log records only whether cookies exist for
        // the page URL, never their values.
        val cookieManager = CookieManager.getInstance()
        cookieManager.flush()
        ToBAccountManager.getLogger()?.log(
            message = "cookieString in ToBWebActivity onCreate is ${
                if (cookieManager.getCookie(webData.url).isNullOrEmpty()) "empty" else "set"
            }"
        )

        // The sync runs after the cookie check above and before loadUrl.
        ToBAccountManager.syncCookies()
        webView.loadUrl(webData.url)
    }

    private fun initBridges() {
        // Holds the names of the modules from the config plugin. These modules go into the builder
        // first, and their names are passed to the registry.
        val deInstall = mutableSetOf<String>()
        val builder = WebBridge.Builder()
        val modulePlugin = ToBAccountManager.getConfig().pluginFactory()
            ?.create(this)
            ?.modules()
        modulePlugin?.forEach {
            builder.addModule(it)
            deInstall.add(it.moduleName)
        }

        ToBModuleRegistry(
            this,
            deInstall,
        ).modules().forEach {
            // A RuntimeException from addModule is logged as an override, and the remaining
            // registry modules are still added.
            try {
                builder.addModule(it)
            } catch (ignore: RuntimeException) {
                LogUtil.d("WebBridge", "WebBridge(name=${it.moduleName}) get overrided")
            }
        }
        webBridge = builder.build()
        nativeBridge = BridgeChannel()
    }

    @SuppressLint("AddJavascriptInterface")
    private fun attachBridges() {
        webBridge?.attach(webView)
        nativeBridge?.attach(webView)
    }

    private fun setupRetryListener() {
        errorView.setOnRetryClickListener { onRetryClick(it) }
    }

    private fun setupWindowInsets() {
        // Applies the system bar insets as margins on the root layout. Returning CONSUMED stops
        // the insets from reaching its children.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_layout)) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                leftMargin = bars.left
                topMargin = bars.top
                rightMargin = bars.right
                bottomMargin = bars.bottom
            }
            WindowInsetsCompat.CONSUMED
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        webBridge?.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        try {
            ToBAccountManager.getConfig().navigationConfig()
                ?.onResume()
        } catch (ignore: Exception) {

        }
        // A new listener is created on every resume. onPause clears this same instance, and
        // onNewIntent routes deeplinks to it.
        val listener = WebEventBridge(this)
        ToBAccountManager.setWebListener(listener)
        pageListener = listener
        webBridge?.resume()
    }

    override fun onPause() {
        super.onPause()
        try {
            ToBAccountManager.getConfig().navigationConfig()
                ?.onPause()
        } catch (ignore: Exception) {

        }
        webBridge?.pause()
        ToBAccountManager.clearWebListener(pageListener)
    }

    override fun onRestart() {
        super.onRestart()
        try {
            ToBAccountManager.getConfig().navigationConfig()
                ?.onRestart()
        } catch (ignore: Exception) {

        }
    }

    override fun onStop() {
        super.onStop()
        try {
            ToBAccountManager.getConfig().navigationConfig()
                ?.onStop()
        } catch (ignore: Exception) {

        }
    }

    override fun onStart() {
        super.onStart()
        try {
            ToBAccountManager.getConfig().navigationConfig()
                ?.onStart()
        } catch (ignore: Exception) {

        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        DeeplinkRouter.routeIntent(intent, pageListener)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        webBridge?.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onBackPressed() {
        // The activity handles back only when handleBack returns false or null. The comparison
        // with true also covers a null bridge.
        if (true != webBridge?.handleBack()) {
            super.onBackPressed()
        }
    }

    /**
     * Releases the bridges after the navigation config's onDestroy, whose exceptions are dropped.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            ToBAccountManager.getConfig().navigationConfig()
                ?.onDestroy()
        } catch (ignore: Exception) {

        }
        webBridge?.destroy()
        nativeBridge?.release()
    }

    override fun navigate(path: NavigationPath?, params: JsonObject?, option: JumpOption?) {
        // Forwards the path and params to the tracker. The jump option is not used.
        ToBAccountManager.getTracker()?.push(this, path, params)
    }

    override fun onNavigationResult(requestCode: Int, path: String?, result: JsonObject?) {
    }

    fun getWebViewImpl(): BridgeChannel? {
        return nativeBridge
    }

    private fun runOnMainThread(run: () -> Unit) {
        val current = Looper.myLooper()
        // Runs the block inline when already on the main looper, and otherwise posts it to a
        // main-looper Handler.
        if (current == Looper.getMainLooper()) {
            run()
        } else {
            Handler(Looper.getMainLooper()).post(run)
        }
    }

    /**
     * Picks the URL to reload. If the WebView shows about:blank and failingUrl is set, failingUrl
     * is used. In any other case the empty string falls through to webData.url. For example, with
     * the view on about:blank and failingUrl set to page A, retry loads A; with the view still on
     * page A, it loads the intent URL.
     */
    private fun onRetryClick(@Suppress("UNUSED_PARAMETER") view: View) {
        ToBAccountManager.getConfig().retryAction().onClickAction()?.onClick()
        val toLoad = if ("about:blank" == webView.url && !TextUtils.isEmpty(failingUrl)) {
            failingUrl
        } else {
            ""
        }.let { if (it.isNullOrEmpty()) webData.url else it }
        Log.e("Casey Test", "toLoad$toLoad" + "prev: $failingUrl")
        errorView.visibility = View.GONE
        webView.visibility = View.VISIBLE
        webView.loadUrl(toLoad)
    }

    /**
     * Carries the page URL in the intent params, and builds on AdvertisingIdData.
     */
    public class WebData(val url: String) : AdvertisingIdData()
}
