/*
 * Sends page lifecycle events to the web view instead of handling calls, since its bridge call
 * does nothing. On pause it emits "viewDidDisappear" with no data. On resume, when hosted in a
 * DriverHybridActivity, it emits "viewWillReappear" carrying that activity's popWebViewData.
 */
package app.hybrid.bridge

import android.content.Context
import com.dalveren.foody.driver.hybrid.DriverHybridActivity
import com.dalveren.web.sdk.bridge.internal.BridgeMessage
import handler.BridgeHandler
import logging.Logger2

class EventEmitterModule(context: Context) : BridgeHandler<Void, Void>(context, Void::class.java, Void::class.java) {

    override fun getModuleName(): String {
        return "FakeModule"
    }

    override fun onBridgeCalled(v: Void?) {
        // empty
    }

    override fun onPause() {
        super.onPause()
        Logger2.log(TAG) { "Emit disappear event to web view while pausing." }
        getBridge().sendMessage(
            BridgeMessage.forEvent("viewDidDisappear", null)
        )
    }

    /**
     * On resume nothing is sent when the context is any other kind of object.
     */
    override fun onResume() {
        super.onResume()
        (getContext() as? DriverHybridActivity)?.let {
            Logger2.log(TAG) { "Emit ${it.popWebViewData} to web view while resuming." }
            getBridge().sendMessage(
                BridgeMessage.forEvent("viewWillReappear", it.popWebViewData)
            )
        }
    }

    companion object {
        private const val TAG = "EventEmitterModule"
    }
}
