package network

import android.content.Context
import android.net.ConnectivityManager

/** Whether the device has a connected network, and whether that network is Wi-Fi. */
object NetworkUtil {
    private fun activeNetwork(context: Context) =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo

    fun isNetworkAvailable(context: Context): Boolean = activeNetwork(context)?.isConnected == true

    fun isWifiConnected(context: Context): Boolean =
        activeNetwork(context)?.let { it.isConnected && it.type == ConnectivityManager.TYPE_WIFI } == true
}
