/*
 * Handles getNetworkType by reading the capabilities of the active network and naming its
 * transport.
 */
package app.hybrid.bridge

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import bridge.JsonBridgeHandler
import com.google.gson.JsonObject

/** "getNetworkType": "wifi", "cellular", "other" or "none". */
class NetworkBridgeModule(context: Context) : JsonBridgeHandler(context, "getNetworkType") {
    override fun onBridgeCalled(request: JsonObject?) {
        val manager = getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the capabilities come back null, so the answer is "none".
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
        val type = when {
            capabilities == null -> "none"
            // Wi-Fi is tested first, so a network that reports both Wi-Fi and cellular transports
            // is called "wifi". Any other transport, such as ethernet, is "other".
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            else -> "other"
        }
        succeed(JsonObject().apply { addProperty("networkType", type) })
    }
}
