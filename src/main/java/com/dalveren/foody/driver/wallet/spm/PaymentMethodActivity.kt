package com.dalveren.foody.driver.wallet.spm

import android.graphics.Bitmap
import android.webkit.WebView
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.hybrid.HybridActivity

/**
 * The wallet's payment method page (route /driver/wallet/payment_method): the web page at "url", whose session
 * storage gets what the React page hands over as "set_session_storage_js" each time the page starts loading.
 */
@Route(path = PaymentMethodActivity.ROUTER_PATH)
class PaymentMethodActivity : HybridActivity() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        intent?.getStringExtra(EXTRA_SESSION_STORAGE_JS)?.let { view?.evaluateJavascript(it, null) }
    }

    companion object {
        const val ROUTER_PATH = "/driver/wallet/payment_method"
        const val EXTRA_SESSION_STORAGE_JS = "set_session_storage_js"
    }
}
