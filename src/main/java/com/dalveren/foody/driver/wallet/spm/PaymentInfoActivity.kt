package com.dalveren.foody.driver.wallet.spm

import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.hybrid.HybridActivity

/** The wallet's payment code page (route /driver/wallet/payment_info): the web page at "url", signed in with the "cookies" it is given. */
@Route(path = PaymentInfoActivity.ROUTER_PATH)
class PaymentInfoActivity : HybridActivity() {
    companion object {
        const val ROUTER_PATH = "/driver/wallet/payment_info"
    }
}
