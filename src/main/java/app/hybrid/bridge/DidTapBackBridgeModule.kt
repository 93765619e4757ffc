/*
 * Handles the web page's "didTapBack" bridge call by logging it and then running the onBackPressed
 * callback passed in by the creator, so the host decides what back means.
 */
package app.hybrid.bridge

import android.content.Context
import handler.BridgeHandler
import logging.Logger2

class DidTapBackBridgeModule(context: Context, private val onBackPressed: () -> Unit): BridgeHandler<Void, Void>(context, Void::class.java, Void::class.java) {

    override fun getModuleName(): String {
        return "didTapBack"
    }

    override fun onBridgeCalled(v: Void?) {
        Logger2.log(TAG) { "onBridgeCalled() >>> called" }
        onBackPressed()
    }

    companion object {
        private const val TAG = "bridge.didTapBack"
    }
}
