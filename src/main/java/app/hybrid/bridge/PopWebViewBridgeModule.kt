package app.hybrid.bridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import captcha.CaptchaManager
import com.dalveren.android.hybrid.HybridActivity
import com.dalveren.foody.driver.hybrid.DriverHybridActivity
import com.dalveren.web.sdk.bridge.protocol.navigation.PopWebViewRequest
import navigation.PopWebViewModule

/**
 * "popWebView": the page closes itself with its result, `data` (a JSON text). The traffic captcha's
 * page hands the result of its check to the captcha flow; any other page hands it back to the page
 * that opened it as "popData".
 */
class PopWebViewBridgeModule(context: Context) : PopWebViewModule<PopWebViewRequest>(context) {
    override fun onPopWebView(request: PopWebViewRequest?) {
        val page = getContext() as? HybridActivity ?: return
        if (CaptchaManager.handleVerifyResult(page, page.url, request?.data)) return
        page.setResult(Activity.RESULT_OK, Intent().putExtra(DriverHybridActivity.EXTRA_POP_DATA, request?.data))
        page.finish()
    }
}
