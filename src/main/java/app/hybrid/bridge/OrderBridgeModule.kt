/*
 * Handles openOrder by passing the whole request JSON as the parameters of the ongoing-order React
 * Native page.
 */
package app.hybrid.bridge

import android.app.Activity
import android.content.Context
import bridge.JsonBridgeHandler
import com.dalveren.android.react.service.IReactService
import com.google.gson.JsonObject
import service.ServiceLocator

/** "openOrder": opens the ongoing order page for the order the request describes. */
class OrderBridgeModule(context: Context) : JsonBridgeHandler(context, "openOrder") {
    override fun onBridgeCalled(request: JsonObject?) {
        val service = ServiceLocator.get(IReactService::class.java)
        // The call needs both a request and a registered IReactService; if either is missing, it
        // fails.
        if (request == null || service == null) {
            fail("cannot open the order")
            return
        }
        // A context that is not an Activity is passed to openRNPage as null.
        service.openRNPage(ORDER_PAGE, request.toString(), null, getContext() as? Activity)
        succeed()
    }

    private companion object {
        const val ORDER_PAGE = "@shopee-rn/main/ORDER_ONGOING"
    }
}
