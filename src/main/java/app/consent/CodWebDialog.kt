/*
 * Shows a bottom-anchored dialog that loads a consent page in a ConsentWebView, with an error
 * overlay and a continue button. The constructor builds the views and collects the URL
 * interceptors; CodWebDialogBuilder then sets the owner activity, cancelability and pending URL
 * before calling setup, which wires the button and starts the load. The web view reports its
 * callbacks back to this dialog, which moves loadState between unknown, error and finished and
 * shows or hides the error overlay. Navigation requests go through the interceptor list before the
 * web view handles them.
 */
package app.consent

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import com.dalveren.foody.driver.th.R
import app.ui.binding.CodDialogBinding
import dismiss.DismissInterceptor
import interceptor.UrlInterceptor
import webview.ConsentWebView
import webview.WebViewEventListener
import logging.Logger2 as Logger
import registry.InterceptorRegistry
import util.ActivityUtils

class CodWebDialog(context: Context, themeResId: Int) : Dialog(context, themeResId),
    WebViewEventListener {

    /**
     * Lazy, but first read during init, when setupViews passes its root to setContentView.
     */
    private val binding: CodDialogBinding by lazy {
        CodDialogBinding.inflate(LayoutInflater.from(context))
    }
    private var webView: ConsentWebView? = null
    private var errorView: View? = null
    /**
     * Holds one of the companion LOAD_STATE values; it is only written, and only read for logging
     * and by onPageFinished.
     */
    private var loadState = LOAD_STATE_UNKNOWN
    /**
     * Stays null when the registry returns no list, and then every URL falls through to the web
     * view.
     */
    private var interceptors: MutableList<UrlInterceptor>? = null

    /**
     * Set by the builder after the constructor has run, and read once in setup to start the first
     * load.
     */
    private var pendingUrl: String? = null

    init {
        setupViews()
    }

    /**
     * Both show and dismiss are skipped when ActivityUtils.isInvalid reports the owner activity as
     * invalid, which covers the dialog being used after its activity is gone.
     */
    override fun dismiss() {
        if (canShow()) {
            super.dismiss()
        }
    }

    override fun show() {
        if (canShow()) {
            super.show()
        }
    }

    private fun canShow(): Boolean {
        return !ActivityUtils.isInvalid(ownerActivity)
    }

    /**
     * If constructing with the given context throws Resources.NotFoundException, it retries once
     * with the application context and passes the activity along only when the original context is
     * one.
     */
    private fun createWebView(context: Context): ConsentWebView {
        return try {
            ConsentWebView(context)
        } catch (e: Resources.NotFoundException) {
            Logger.error("BaseConsentFragment") {
                "createWebView() >>> Resources.NotFoundException happened while creating CustomWebView:$e"
            }
            // Fall back to the application context, still passing the activity if there is one
            ConsentWebView(context.applicationContext, context as? Activity)
        }
    }

    private fun setupViews() {
        setContentView(binding.root)
        window?.run {
            setGravity(Gravity.BOTTOM)
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // Works on a mutable copy of the registry's list and appends a DismissInterceptor, so that
        // interceptor is asked last, after every registered one.
        interceptors =
            InterceptorRegistry.instance.registry().interceptors()?.toMutableList()?.apply {
                this.add(DismissInterceptor(true))
            }
        webView = addWebView(binding.slConsent)
        // Added after the web view, so in the FrameLayout the error view draws on top of it when
        // visible.
        errorView = addErrorView(binding.slConsent)
        errorView?.run {
            findViewById<Button>(R.id.hybrid_error_view_reload)?.let {
                it.setOnClickListener(::reloadOnClick)
            }
        }
    }

    /**
     * Inflated with no parent, so the layout's own root params are ignored and replaced by
     * full-size, centred params.
     */
    private fun addErrorView(contentLayout: FrameLayout): View {
        return LayoutInflater.from(context)
            .inflate(R.layout.hybrid_default_error_view, null)
            .apply {
                contentLayout.addView(
                    this,
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    ).apply {
                        gravity = Gravity.CENTER
                    }
                )
            }
    }

    private fun addWebView(contentLayout: FrameLayout): ConsentWebView? {
        return createWebView(context).apply {
            setWebViewEventListener(this@CodWebDialog)
            setBackgroundColor(Color.WHITE)
            contentLayout.addView(
                this,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
        }
    }

    /**
     * Must run after pendingUrl is set, because this is the only place the initial URL is loaded.
     * The continue button reads the builder's listener at click time.
     */
    private fun setup(builder: CodWebDialogBuilder) {
        binding.btnContinue.setOnClickListener { view ->
            builder.getClickListener()?.onClick(view)
        }
        builder.getDismissListener()?.let(this::setOnDismissListener)
        pendingUrl?.let {
            webView?.loadUrl(it)
        }
    }

    /**
     * Resets the state before reloading so a new onPageFinished can mark it finished, and hides
     * the overlay until another error arrives.
     */
    private fun reloadOnClick(view: View) {
        loadState = LOAD_STATE_UNKNOWN
        webView?.reload()
        errorView?.visibility = View.GONE
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        Logger.info(TAG) { "onPageStarted $loadState" }
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        // donothing
    }

    /**
     * An error is sticky: a finish callback for the same failed load leaves the state at error.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        Logger.info(TAG) { "onPageFinished $loadState" }
        if (loadState != LOAD_STATE_ERROR) {
            loadState = LOAD_STATE_FINISH
        }
    }

    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        Logger.error(TAG) { "onReceivedError $errorCode $description $failingUrl" }
        errorView?.visibility = View.VISIBLE
        loadState = LOAD_STATE_ERROR
    }

    /**
     * any() stops at the first interceptor that returns true; later ones are not consulted. The
     * result goes back to the web view as the override decision.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        Logger.debug(TAG) { "shouldOverrideUrlLoading $url" }
        val processInterceptor =
            interceptors?.any { it.intercept(context, url) } ?: false
        if (processInterceptor) Logger.debug(TAG) { "shouldOverrideUrlLoading process by interceptor" }
        return processInterceptor
    }

    class CodWebDialogBuilder {
        private var url: String? = null
        private var cancelable = true
        private var clickListener: View.OnClickListener? = null
        private var dismissListener: DialogInterface.OnDismissListener? = null

        @Throws(IllegalArgumentException::class)
        fun build(context: Context): CodWebDialog {
            // The dialog needs an Activity as owner; any other context type raises
            // IllegalArgumentException.
            val owner = context as? Activity
                ?: throw IllegalArgumentException("missing owner activity")

            // By the time apply runs, the constructor has already built the views, so only owner,
            // cancelability, URL and listeners are applied here, in that order.
            return CodWebDialog(owner, R.style.ActionSheet_Dialog).apply {
                setOwnerActivity(owner)
                setCancelable(cancelable)
                pendingUrl = url
                setup(this@CodWebDialogBuilder)
            }
        }

        fun setCancelable(cancelable: Boolean): CodWebDialogBuilder {
            this.cancelable = cancelable
            return this
        }

        fun setClickListener(clickListener: View.OnClickListener): CodWebDialogBuilder {
            this.clickListener = clickListener
            return this
        }

        fun getClickListener() = clickListener

        fun getDismissListener() = dismissListener

        fun setUrl(url: String): CodWebDialogBuilder {
            this.url = url
            return this
        }
    }

    companion object {
        private const val TAG = "SpxCODDialog"
        private const val LOAD_STATE_UNKNOWN = 0
        private const val LOAD_STATE_ERROR = 1
        private const val LOAD_STATE_FINISH = 2
    }
}
