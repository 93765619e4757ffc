/*
 * Maps a legacy NetworkInfo to NetType from its connection state, its transport type and, for
 * mobile, its radio subtype.
 */
package com.dalveren.apm.netquality.extension

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import com.dalveren.apm.netquality.status.NetType

/** The kind of network this is: Wi-Fi, a mobile generation, or NONE when it is not connected. */
@Suppress("DEPRECATION")
fun NetworkInfo.toNetType(): NetType {
    if (!isConnected) return NetType.NONE
    if (type == ConnectivityManager.TYPE_WIFI) return NetType.WIFI
    // A connected network that is neither Wi-Fi nor mobile, Ethernet for example, counts as
    // UNKNOWN.
    if (type != ConnectivityManager.TYPE_MOBILE) return NetType.UNKNOWN
    // Mobile subtypes not named below, such as UMTS or HSPA, all fall to M_3G; only the explicit
    // unknown subtype gives UNKNOWN.
    return when (subtype) {
        TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
        TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> NetType.M_2G
        TelephonyManager.NETWORK_TYPE_LTE -> NetType.M_4G
        TelephonyManager.NETWORK_TYPE_NR -> NetType.M_5G
        TelephonyManager.NETWORK_TYPE_UNKNOWN -> NetType.UNKNOWN
        else -> NetType.M_3G
    }
}
