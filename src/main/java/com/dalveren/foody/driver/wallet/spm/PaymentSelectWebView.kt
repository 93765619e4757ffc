package com.dalveren.foody.driver.wallet.spm

import android.annotation.SuppressLint
import android.content.MutableContextWrapper
import android.webkit.WebView

/** The payment method page, loaded ahead of time so that it shows at once when opened. */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class PaymentSelectWebView(context: MutableContextWrapper) : WebView(context) {
    fun preload(url: String) {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        loadUrl(url)
    }
}
