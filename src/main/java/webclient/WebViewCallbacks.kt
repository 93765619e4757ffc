/*
 * Mirrors the WebViewClient callbacks as default methods: the notification hooks do nothing unless
 * overridden, and the four deciding hooks return null, leaving the choice to the SDK. An
 * implementer overrides only the events it needs.
 */
package webclient

import android.graphics.Bitmap
import android.net.http.SslError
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

/**
 * The host app's hooks into the account pages' WebView. Each is heard before the SDK's own
 * handling; a non-null answer from a deciding hook is final.
 */
interface WebViewCallbacks {
    fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {}
    fun onFormResubmission(view: WebView?, dontResend: Message, resend: Message?) {}
    fun onLoadResource(view: WebView?, url: String?) {}
    fun onPageCommitVisible(view: WebView?, url: String?) {}
    fun onPageFinished(view: WebView?, url: String?) {}
    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}
    fun onReceivedClientCertRequest(view: WebView?, request: ClientCertRequest) {}
    /**
     * Both onReceivedError overloads are kept, matching WebViewClient's older code-and-description
     * form and its newer request-and-error form.
     */
    fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {}
    fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {}
    fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler, host: String?, realm: String?) {}
    fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, response: WebResourceResponse?) {}
    /**
     * Unlike the other hooks, this one gets no WebView, only the handler and the error.
     */
    fun onReceivedSslError(handler: SslErrorHandler?, error: SslError?) {}
    /**
     * Null defers to the SDK; true or false is the answer WebViewClient.onRenderProcessGone gives,
     * true meaning the app dealt with the lost renderer.
     */
    fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean? = null
    fun onSafeBrowsingHit(view: WebView?, request: WebResourceRequest?, threatType: Int, callback: SafeBrowsingResponse) {}
    fun onTooManyRedirects(view: WebView?, cancelMsg: Message, continueMsg: Message?) {}
    /**
     * Null leaves the request to the SDK; a returned response is served instead of loading the
     * request.
     */
    fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? = null
    /**
     * True keeps the WebView from loading the URL, false lets it load, null defers.
     */
    fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean? = null
    fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean? = null
}
