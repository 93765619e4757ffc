/*
 * Shows a web page in an activity opened through the router path, with a title bar, a progress
 * view and an error view built by the registry's view factory around a ConsentWebView. onCreate
 * inflates the binding and calls initUI. initUI parses the "url" extra, patches micro-site links
 * and reads style numbers from query parameters before it builds the views. loadUrl then sets
 * cookies and loads the page. Web view callbacks drive the progress view and the error view, and
 * each navigation is offered to the registered interceptors. The isBackForceClose flag is set
 * while the title bar is built and changes back handling.
 */
package com.dalveren.android.hybrid

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.databinding.ObservableInt
import app.datetime.getQueryParameterSafe
import app.ui.BaseActivity
import binding.HybridBinding
import captcha.CaptchaManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.android.hybrid.data.TitleBarInfo
import com.dalveren.android.network.service.INetworkService
import com.dalveren.android.network.service.INetworkStatusService
import errorview.ErrorView
import hybridconfig.InterceptorRegistry
import fenmenia.TitleBarContract
import json.JsonUtils
import logging.Logger2 as HybridLog
import progressview.ProgressView
import service.ServiceLocator
import webview.ConsentWebView
import webview.DecoratorProvider
import webview.WebViewEventListener

@Route(path = HybridActivity.ROUTER_PATH)
open class HybridActivity : app.ui.BaseActivity(), WebViewEventListener, DecoratorProvider {

    companion object {
        private const val TAG = "HybridActivity"

        private const val MICRO_SITE_PARAM_TITLE_BAR_STYLE = "t"
        private const val MICRO_SITE_PARAM_IS_MOBILE = "__mobile__"
        private const val MICRO_SITE_PARAM_HIDE_BAR = "hidebar"

        const val ROUTER_PATH = "/common/hybrid"
    }

    /**
     * Set only when "ci" is 1 in initTitleBar; back then closes the activity instead of stepping
     * through web history.
     */
    private var isBackForceClose = false
    private lateinit var mBinding: HybridBinding
    /**
     * Holds the page URI after micro-site correction and is exposed through url; it stays null
     * when the intent has no "url" extra.
     */
    private var _uri: Uri? = null
    var mProgressView: ProgressView? = null
    var mTitleBar: TitleBarContract? = null
    var mErrorView: ErrorView? = null
    var mWebView: ConsentWebView? = null

    /**
     * Adds the error view full size and centered in the container, attaches it to this activity
     * and registers it as a lifecycle observer.
     */
    private fun initErrorView(errorViewStyle: Int): ErrorView {
        return InterceptorRegistry.get().viewFactory().createErrorView(this, errorViewStyle)
            .apply {
                view?.let {
                    val layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    layoutParams.gravity = Gravity.CENTER
                    mBinding.container.addView(it, layoutParams)
                }
                attachTo(this@HybridActivity)
                lifecycle.addObserver(this)
            }
    }

    /**
     * Same pattern as the error view but sized to its content. Its start, complete and onProgress
     * calls come from the page callbacks at the end of the class.
     */
    private fun initProgressView(progressViewStyle: Int): ProgressView {
        return InterceptorRegistry.get().viewFactory()
            .createProgressView(this, progressViewStyle)
            .apply {
                view?.let {
                    FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).run {
                        this.gravity = Gravity.CENTER
                        mBinding.container.addView(it, this)
                    }
                }
                attachTo(this@HybridActivity)
                lifecycle.addObserver(this)
            }
    }

    /**
     * A "titleBar" parcelable extra wins; otherwise "tt" supplies the title and "bi"/"ci" supply
     * action codes. Example: ?bi=0&ci=1 sets actionLeft 2 and isBackForceClose, ?tt=Help alone
     * sets actionLeft 1, and no parameters leaves the bar's own defaults.
     */
    private fun initTitleBar(titleBarStyle: Int, uri: Uri?): TitleBarContract {
        val titleBar = InterceptorRegistry.get().viewFactory().createTitleBar(this, titleBarStyle)
            .apply {
                view?.let {
                    mBinding.titleBarContainer.addView(
                        it,
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    )
                }
            }
        val titleBarInfo = intent?.getParcelableExtra<TitleBarInfo>("titleBar")
        if (titleBarInfo != null) {
            titleBar.setInfo(titleBarInfo)
        } else {
            val title = uri?.getQueryParameterSafe("tt")
            val actionLeft = uri?.getQueryParameterSafe("bi")?.toIntOrNull()
            val actionRight = uri?.getQueryParameterSafe("ci")?.toIntOrNull()
            // Zero counts as absent here, so ?bi=0 on its own sets no info.
            if (title != null || (actionLeft != null && actionLeft != 0 || actionRight != null && actionRight != 0)) {
                // A missing "bi" falls back to 1, and "ci"=1 replaces whatever "bi" gave with 2.
                var finalActionLeft = actionLeft ?: 1
                if (actionRight == 1) {
                    isBackForceClose = true
                    finalActionLeft = 2
                }
                titleBar.setInfo(
                    TitleBarInfo(
                        actionLeft = finalActionLeft,
                        title = title,
                    )
                )
            }
        }

        return titleBar.apply {
            attachTo(this@HybridActivity)
            lifecycle.addObserver(this)
        }
    }

    /**
     * The URI must be parsed and corrected before styles are read from it. The web view is created
     * before the progress and error views, so they are added to the container after it and layered
     * over it.
     */
    private fun initUI() {
        _uri = intent?.getStringExtra("url")?.let { Uri.parse(it) }
        if (_uri?.isMicroSite() == true) {
            _uri = _uri?.let { tryCorrectMicroSiteUrl(it) }
        }
        // Missing or non-integer values fall back to title style 2, progress style 0 and error
        // style 2. A corrected micro-site URI without "t" therefore gets title style 1.
        val titleBarStyle =
            _uri?.getQueryParameterSafe(MICRO_SITE_PARAM_TITLE_BAR_STYLE)?.toIntOrNull() ?: 2
        val progressViewStyle = _uri?.getQueryParameterSafe("p")?.toIntOrNull() ?: 0
        val errorViewStyle = _uri?.getQueryParameterSafe("e")?.toIntOrNull() ?: 2
        mWebView = initWebView()
        mTitleBar = initTitleBar(titleBarStyle, _uri)
        mProgressView = initProgressView(progressViewStyle)
        mErrorView = initErrorView(errorViewStyle)
        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.LIGHT)
        // Under a translucent status bar, the title bar content is padded down by the status bar
        // height so it is not drawn beneath it.
        if (StatusBarHelper.isTranslucentStatusBar()
        ) {
            mTitleBar?.contentView?.setPadding(
                0,
                StatusBarHelper.getStatusBarHeight(),
                0,
                0
            )
        }

    }

    /**
     * Registers this activity as both event listener and decorator provider, then adds the view
     * full size as the first child of the container.
     */
    private fun initWebView(): ConsentWebView {
        return createWebView(this).apply {
            setEventListener(this@HybridActivity)
            setDecoratorProvider(this@HybridActivity)
        }.also { webView ->
            mBinding.container.addView(
                webView,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }
    }

    /**
     * Parses the "cookies" extra as a JSON list of strings and passes it to the network service
     * for the current URL. Nothing happens if the extra, the URL or the list is missing, if the
     * list is empty or if the URL is blank. loadUrl() calls this before loading the page.
     */
    private fun setCookiesIfNeed() {
        val cookiesStr = intent?.getStringExtra("cookies")
        if (cookiesStr != null) {
            val url = url?.toString()
            if (url != null) {
                val typeToken = StringListTypeToken()
                val cookies =
                    JsonUtils.fromJson(Gsons.default, cookiesStr, typeToken.type) as List<String>?
                if (!cookies.isNullOrEmpty() && url.isNotBlank()) {
                    ServiceLocator.getService(INetworkService::class.java)
                        ?.setCookieString(url, cookies)
                    HybridLog.logDebug(TAG) { "setCookies url=$url" }
                }
            }
        }
    }

    /**
     * Web页面发生错误,显示错误页面
     * @param errorCode 错误code
     */
    private fun showErrorView(errorCode: Int) {
        HybridLog.logInfo(TAG) { "showErrorView errorCode=$errorCode" }
        mErrorView?.show(errorCode)
    }

    /**
     * 显示Web内容
     */
    private fun showWebView() {
        HybridLog.logInfo(TAG) { "showWebView" }
        mErrorView?.hide()
        mWebView?.visibility = View.VISIBLE
    }

    /**
     * Appends hidebar=1, t=1 and __mobile__=1 only where each is absent, so existing values are
     * kept. Example: /m/page?t=3 becomes /m/page?t=3&hidebar=1&__mobile__=1.
     */
    private fun tryCorrectMicroSiteUrl(uri: Uri): Uri {
        val uriBuilder = uri.buildUpon()
        if (uri.getQueryParameterSafe(MICRO_SITE_PARAM_HIDE_BAR) == null) {
            uriBuilder.appendQueryParameter(MICRO_SITE_PARAM_HIDE_BAR, "1")
        }
        if (uri.getQueryParameterSafe(MICRO_SITE_PARAM_TITLE_BAR_STYLE) == null) {
            uriBuilder.appendQueryParameter(MICRO_SITE_PARAM_TITLE_BAR_STYLE, "1")
        }
        if (uri.getQueryParameterSafe(MICRO_SITE_PARAM_IS_MOBILE) == null) {
            uriBuilder.appendQueryParameter(MICRO_SITE_PARAM_IS_MOBILE, "1")
        }
        return uriBuilder.build()
    }

    /**
     * Open so subclasses can supply their own view. If building with this context throws
     * Resources.NotFoundException, it retries with the application context and passes the activity
     * separately.
     */
    open fun createWebView(context: Context) = try {
        ConsentWebView(context)
    } catch (ex: Resources.NotFoundException) {
        HybridLog.logError(TAG) { "createWebView failed: ${ex.message}" }
        ConsentWebView(context.applicationContext, context as? Activity)
    }

    /**
     * A null URL is passed on as an empty string.
     */
    open fun loadUrl() {
        //设置Cookies
        setCookiesIfNeed()
        //开始加载URL
        loadUrl(url?.toString() ?: "")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mWebView?.handleActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * Order: the captcha check first, then a forced close, then web history, then the default back
     * behavior.
     */
    override fun onBackPressed() {
        // Leaving the traffic captcha's page cancels its check.
        if (CaptchaManager.onVerifyTrafficUri(this, url)) return
        if (isBackForceClose) {
            super.onBackPressed()
            return
        }
        // True means the web view consumed the press.
        if (mWebView?.handleBackPressed() == true) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = HybridBinding.inflate(LayoutInflater.from(this))
        setContentView(mBinding.root)
        initUI()
        loadUrl()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released after the superclass call, once the activity is being destroyed.
        mWebView?.release()
    }

    override fun onPause() {
        super.onPause()
        mWebView?.onPause()
    }

    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        HybridLog.logInfo(TAG) { "onReceivedError errorCode=$errorCode" }
        showErrorView(errorCode)
    }

    override fun onResume() {
        super.onResume()
        mWebView?.onResume()
    }

    /**
     * A network status of 2 shows the error view with code -2 and skips the reload. Otherwise it
     * hides the error view, shows the web view and reloads. If the status service is absent, it
     * reloads.
     */
    fun reloadUrl() {
        HybridLog.logInfo(TAG) { "reloadUrl" }
        val networkStatus: ObservableInt? =
            ServiceLocator.getService(INetworkStatusService::class.java)?.networkStatus
        // status 2 means no network
        val isNoNetwork = (networkStatus?.get() == 2)
        if (isNoNetwork) {
            HybridLog.logInfo(TAG) { "reloadUrl: network unavailable" }
            showErrorView(-2)
            return
        }
        showWebView()
        mWebView?.reload()
    }

    /**
     * True as soon as any interceptor claims the URL; a null interceptor list means no
     * interception.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return InterceptorRegistry.get().interceptors()?.any { it.intercept(this, url) } ?: false
    }

    /**
     * Same network check as reloadUrl, but this path neither hides the error view nor changes the
     * web view's visibility.
     */
    open fun loadUrl(url: String) {
        HybridLog.logInfo(TAG) { "loadUrl url=$url" }
        val networkStatus: ObservableInt? =
            ServiceLocator.getService(INetworkStatusService::class.java)?.networkStatus
        // status 2 means no network
        val isNoNetwork = (networkStatus?.get() == 2)
        if (isNoNetwork) {
            HybridLog.logInfo(TAG) { "loadUrl: network unavailable" }
            showErrorView(-2)
            return
        }
        mWebView?.loadUrl(url)
    }

    /**
     * True only when the first path segment is exactly "m": /m/page matches, /mobile/page does
     * not.
     */
    private fun Uri.isMicroSite(): Boolean = this.pathSegments.firstOrNull() == "m"

    override fun getFenmeNiaBar(): TitleBarContract? {
        return mTitleBar
    }

    open fun getHybridProgressView(): ProgressView? {
        return mProgressView
    }

    open fun getHybridErrorView(): ErrorView? {
        return mErrorView
    }

    /**
     * Reads _uri, so it is null until initUI has run.
     */
    val url: Uri?
        get() = _uri

    fun hasModule(name: String): Boolean {
        // Blank names return false without asking the web view, and a missing web view also yields
        // false.
        return !name.isBlank() && mWebView?.containsModule(name) == true
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        mProgressView?.complete()
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        mProgressView?.start()
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        // Progress arrives as 0–100 and is scaled to 0–1, so 45 becomes 0.45.
        mProgressView?.onProgress(newProgress / 100.0f)
    }
}
