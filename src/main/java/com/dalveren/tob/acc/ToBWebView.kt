/*
 * Defines a WebView whose init turns on JavaScript, DOM storage and file access and extends the
 * user agent. Remote content debugging is enabled when the debug flag is on. The host stores an
 * error listener before installing the client, which receives that listener at construction.
 * Exceptions thrown from autofill are swallowed.
 */
package com.dalveren.tob.acc

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.autofill.AutofillValue
import android.webkit.WebView
import external.link.DebugFlags
import callbacks.ErrorListener
import tob.acc.config.AccWebViewClient

public class ToBWebView(context: Context, attr: AttributeSet?) : WebView(context, attr) {

    private var errorListener: ErrorListener? = null

    init {
        if (DebugFlags.isDebugEnabled()) {
            setWebContentsDebuggingEnabled(true)
        }
        with(settings) {
            val defaultUa = settings.userAgentString
            val accountSdkUa = "shopee-tob-acc-sdk/1.3.9"
            val userAgent = "${ToBAccountManager.getConfig().userAgent()} $accountSdkUa"

            // The result is the default agent, a space, the config agent, a space, the SDK tag and
            // a trailing space.
            userAgentString = "$defaultUa $userAgent "
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = true
        }
    }

    /**
     * Call this after setReceivedErrorListener. The client gets the listener value at this moment,
     * so a listener set later does not reach it.
     */
    fun installWebViewClient() {
        AccWebViewClient(context, errorListener).also { webViewClient = it }
    }

    fun setReceivedErrorListener(errorListener: ErrorListener) {
        this.errorListener = errorListener
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Any exception thrown during autofill is dropped, so the page keeps running without the
     * filled values.
     */
    override fun autofill(values: SparseArray<AutofillValue>) {
        try {
            super.autofill(values)
        } catch (ignore: Exception) {
            //NOP, should not crash
        }
    }

    override fun autofill(value: AutofillValue?) {
        try {
            super.autofill(value)
        } catch (ignore: Exception) {
            //NOP, should not crash
        }
    }
}
