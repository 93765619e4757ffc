package com.dalveren.apm.netquality.status

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import app.foreground.AppContextHolder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Follows the system's default network and tells each registered listener about every change of
 * transport: Wi-Fi, mobile, or none. The system callback is set up on the first registration.
 */
class NetStatus {

    private val listeners = CopyOnWriteArrayList<NetStatusListener>()
    private var last: NetType? = null
    private var watching = false

    fun register(listener: NetStatusListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
        watch()
    }

    fun unregister(listener: NetStatusListener) {
        listeners.remove(listener)
    }

    @Synchronized
    private fun watch() {
        if (watching) return
        val cm = AppContextHolder.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        cm.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
                onChanged(if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) NetType.WIFI else NetType.UNKNOWN)
            }

            override fun onLost(network: Network) {
                onChanged(NetType.NONE)
            }
        })
        watching = true
    }

    /** Tells the listeners when the transport differs from the last one seen. */
    fun onChanged(type: NetType) {
        if (type == last) return
        last = type
        listeners.forEach {
            when (type) {
                NetType.NONE -> it.onDisconnect()
                NetType.WIFI -> it.onWifi()
                else -> it.onMobile()
            }
        }
    }
}
