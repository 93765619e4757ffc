/*
 * Forwards every WebView event this client overrides to the optional webViewCallbacks in
 * ToBAccountManager.config, then to the base WebViewClient, and reroutes some page navigations to
 * outside apps. The config is looked up again on each event, so a callback set later takes effect
 * at the next event. For navigation and request interception, a non-null answer from the callbacks
 * is returned as is. Otherwise navigation falls to handleDeepLink, which decides whether the
 * WebView loads the URL or an outside app opens it.
 */
package tob.acc.config

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Message
import android.webkit.ClientCertRequest
import android.webkit.HttpAuthHandler
import android.webkit.RenderProcessGoneDetail
import android.webkit.SafeBrowsingResponse
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import com.dalveren.tob.acc.ToBAccountManager
import external.link.IntentBuilder
import callbacks.ErrorListener

/**
 * errorListener is optional, and only the deprecated four-argument onReceivedError reports to it.
 */
class AccWebViewClient(
    private val context: Context,
    private val errorListener: ErrorListener?
) : WebViewClient() {

    /**
     * Returns true when the WebView should not load the URL because it was handed to an outside
     * app. An empty or null URL, or one IntentBuilder does not call a universal link, returns
     * false so the WebView loads it normally.
     */
    private fun handleDeepLink(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        val builder = IntentBuilder(context)
        if (builder.isUniversalLink(url)) {
            try {
                val uri = Uri.parse(url)
                // The parsed Uri and a plain ACTION_VIEW intent for it go to openUriWithChooser,
                // and the intent it returns is the one started.
                val intent = builder.openUriWithChooser(
                    uri,
                    Intent(Intent.ACTION_VIEW, uri)
                )
                context.startActivity(intent)
            } catch (e: Throwable) {
                // a link that cannot be opened is still treated as handled
            }
            // Reached even when parsing or starting the activity threw, so a universal link is
            // never loaded inside the WebView.
            return true
        }
        return false
    }



    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        // The callbacks run before the base behaviour here and in the other forwarding overrides
        // below, so they see each event first.
        ToBAccountManager.config.webViewCallbacks?.doUpdateVisitedHistory(view, url, isReload)
        super.doUpdateVisitedHistory(view, url, isReload)
    }

    override fun onFormResubmission(view: WebView?, dontResend: Message, message: Message?) {
        ToBAccountManager.config.webViewCallbacks?.onFormResubmission(view, dontResend, message)
        super.onFormResubmission(view, dontResend, message)
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        ToBAccountManager.config.webViewCallbacks?.onLoadResource(view, url)
        super.onLoadResource(view, url)
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        ToBAccountManager.config.webViewCallbacks?.onPageCommitVisible(view, url)
        super.onPageFinished(view, url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        ToBAccountManager.config.webViewCallbacks?.onPageFinished(view, url)
        super.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        ToBAccountManager.config.webViewCallbacks?.onPageStarted(view, url, favicon)
        super.onPageStarted(view, url, favicon)
    }

    override fun onReceivedClientCertRequest(view: WebView?, request: ClientCertRequest) {
        ToBAccountManager.config.webViewCallbacks?.onReceivedClientCertRequest(view, request)
        super.onReceivedClientCertRequest(view, request)
    }

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        // errorListener hears of the failure before the configurable callbacks do.
        errorListener?.onReceivedError(view, errorCode, description, failingUrl)
        ToBAccountManager.config.webViewCallbacks?.onReceivedError(
            view, errorCode, description, failingUrl
        )
        super.onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun onReceivedHttpAuthRequest(
        view: WebView?,
        handler: HttpAuthHandler,
        host: String?,
        realm: String?
    ) {
        ToBAccountManager.config.webViewCallbacks?.onReceivedHttpAuthRequest(
            view, handler, host, realm
        )
        super.onReceivedHttpAuthRequest(view, handler, host, realm)
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        response: WebResourceResponse?
    ) {
        ToBAccountManager.config.webViewCallbacks?.onReceivedHttpError(view, request, response)
        super.onReceivedHttpError(view, request, response)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        ToBAccountManager.config.webViewCallbacks?.apply {
            // The callbacks receive only the handler and the error, not the view.
            onReceivedSslError(handler, error)
        }
        super.onReceivedSslError(
            view,
            handler,
            error
        )
    }

    override fun onRenderProcessGone(
        view: WebView?,
        detail: RenderProcessGoneDetail?
    ): Boolean {
        // A non-null answer from the callbacks, false included, is returned. The base result is
        // used only when no callbacks are set or they answer null.
        return ToBAccountManager.config.webViewCallbacks?.onRenderProcessGone(
            view, detail
        ) ?: super.onRenderProcessGone(view, detail)
    }

    override fun onSafeBrowsingHit(
        view: WebView?,
        request: WebResourceRequest?,
        threatType: Int,
        callback: SafeBrowsingResponse
    ) {
        ToBAccountManager.config.webViewCallbacks?.onSafeBrowsingHit(
            view, request, threatType, callback
        )
        super.onSafeBrowsingHit(view, request, threatType, callback)
    }

    @Deprecated("Deprecated in Java")
    override fun onTooManyRedirects(view: WebView?, cancelMsg: Message, message: Message?) {
        ToBAccountManager.config.webViewCallbacks?.onTooManyRedirects(
            view, cancelMsg, message
        )
        super.onTooManyRedirects(view, cancelMsg, message)
    }

    /*
    Callback used to intercept a Webview request and return data to load.
    */
    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        // With no callbacks, or a null response from them, the base method decides what to load.
        return ToBAccountManager.config.webViewCallbacks?.shouldInterceptRequest(view, request)
            ?: super.shouldInterceptRequest(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A non-null answer from the callbacks ends the check, and the deep-link logic is skipped.
        // The base method is not called on either path.
        ToBAccountManager.config.webViewCallbacks?.shouldOverrideUrlLoading(view, request)
            ?.let { return it }
        // With no request or no URL, the string is null and handleDeepLink returns false, so the
        // WebView loads as usual.
        return handleDeepLink(request?.url?.toString())
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Mirrors the request-based overload for the older form that passes a plain URL string.
        ToBAccountManager.config.webViewCallbacks?.shouldOverrideUrlLoading(view, url)
            ?.let { return it }
        return handleDeepLink(url)
    }

    /**
     * This form carries the request and a WebResourceError object, and the annotation marks it for
     * API 23 and later. Unlike the older overload, it does not notify errorListener.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        ToBAccountManager.config.webViewCallbacks?.onReceivedError(
            view, request, error
        )
        super.onReceivedError(view, request, error)
    }
}
