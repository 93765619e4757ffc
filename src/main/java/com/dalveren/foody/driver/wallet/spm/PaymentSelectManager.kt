package com.dalveren.foody.driver.wallet.spm

/** Keeps the one preloaded payment method page; it is ready to preload while it holds none. */
class PaymentSelectManager private constructor() {
    private var webView: PaymentSelectWebView? = null

    val isReady: Boolean get() = webView == null

    fun attach(view: PaymentSelectWebView) {
        webView = view
    }

    fun release() {
        webView?.destroy()
        webView = null
    }

    companion object {
        val instance = PaymentSelectManager()
    }
}
