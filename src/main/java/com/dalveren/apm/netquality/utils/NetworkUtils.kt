package com.dalveren.apm.netquality.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import app.foreground.AppContextHolder

object NetworkUtils {

    /** The active network, or null when there is none. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getNetworkInfo(): NetworkInfo? {
        val cm = AppContextHolder.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return cm?.activeNetworkInfo
    }

    /** The device's Wi-Fi IPv4 address as dotted text, or "" when it has none. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getWifiIp(context: Context): String {
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager ?: return ""
        val ip = wifi.connectionInfo?.ipAddress ?: 0
        if (ip == 0) return ""
        return "${ip and 0xff}.${ip shr 8 and 0xff}.${ip shr 16 and 0xff}.${ip shr 24 and 0xff}"
    }
}
