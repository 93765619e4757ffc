package com.dalveren.foody.driver.hybrid

import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.hybrid.HybridActivity

/**
 * The driver app's hybrid page (route /main/hybrid). A hybrid page it opened for a result hands
 * back "popData", which this page keeps for its own page to read when it shows again.
 */
@Route(path = DriverHybridActivity.ROUTER_PATH)
class DriverHybridActivity : HybridActivity() {

    var popWebViewData: String? = null
        private set

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        popWebViewData = data?.getStringExtra(EXTRA_POP_DATA)
    }

    companion object {
        const val ROUTER_PATH = "/main/hybrid"
        const val EXTRA_POP_DATA = "popData"
    }
}
