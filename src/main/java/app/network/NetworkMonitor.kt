/*
 * Reports the device's network two ways. currentStatus asks ConnectivityManager about the default
 * network at the moment it is called. Listeners are instead fed by the net-quality manager's
 * callbacks, which this object receives as a NetStatusListener after addListener has registered
 * it. Listeners live in a copy-on-write list, so a callback can walk the list while another thread
 * adds to it.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.foreground.AppContextHolder
import com.dalveren.apm.netquality.NetQualityManager
import com.dalveren.apm.netquality.status.NetStatusListener
import com.dalveren.luban.common.constant.NetStatusType
import java.util.concurrent.CopyOnWriteArrayList

/** The device's network for the APM tasks: asked now, or followed through [NetworkListener]s. */
object NetworkMonitor : NetStatusListener {
    class Status(val type: NetStatusType) {
        /**
         * Only NONE counts as no connection; WIFI and MOBILE both count as connected.
         */
        fun hasConnection(): Boolean = type != NetStatusType.NONE
    }

    private val listeners = CopyOnWriteArrayList<NetworkListener>()

    /** The network the system reports as default now; none when it cannot be asked. */
    fun currentStatus(): Status {
        // If the system service is missing or is not a ConnectivityManager, the safe cast gives
        // null and the result is NONE.
        val cm = AppContextHolder.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return Status(NetStatusType.NONE)
        // With no active network, or no capabilities reported for it, the result is NONE.
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return Status(NetStatusType.NONE)
        return Status(
            when {
                // This check comes first, so a Wi-Fi network without the INTERNET capability reads
                // as NONE, not WIFI.
                !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) -> NetStatusType.NONE
                // Any transport other than Wi-Fi, such as cellular or ethernet, falls through to
                // MOBILE.
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetStatusType.WIFI
                else -> NetStatusType.MOBILE
            }
        )
    }

    fun addListener(listener: NetworkListener) {
        // The same listener added twice is kept once.
        if (!listeners.contains(listener)) listeners.add(listener)
        // This runs on every call, not only the first.
        NetQualityManager.INSTANCE.status.register(this)
    }

    /**
     * The connected flag comes from the callback itself: true for Wi-Fi and mobile, false on
     * disconnect. Listeners are told in the order they were added.
     */
    override fun onWifi() = listeners.forEach { it.onNetworkChanged(true, NetStatusType.WIFI) }

    override fun onMobile() = listeners.forEach { it.onNetworkChanged(true, NetStatusType.MOBILE) }

    override fun onDisconnect() = listeners.forEach { it.onNetworkChanged(false, NetStatusType.NONE) }
}
