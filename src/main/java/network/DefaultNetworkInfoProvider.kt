/*
 * Reports the active network in two forms: a text label for the mobile radio technology, and an
 * integer code taken from the proto NetworkType enum. getNetworkTypeCode asks isWifi, isCellular
 * and isDisconnected in that order, so a network that has both Wi-Fi and cellular transports
 * reports Wi-Fi. The two transport checks read NetworkCapabilities on API 23 and later, and the
 * legacy NetworkInfo type below that. isDisconnected reads NetworkInfo on every API level. A null
 * context makes the name "NETWORK_TYPE_UNKNOWN" and the code DISCONNECTED, because every lookup
 * then yields null.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import com.dalveren.addon.networkinfo.proto.NetworkType

class DefaultNetworkInfoProvider : NetworkInfoProvider {

    /**
     * A label is produced only for an active mobile network. Wi-Fi, no active network, or a
     * subtype absent from the table below all leave the default unknown label.
     */
    override fun getNetworkTypeName(context: Context?): String {
        val connectManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val activeNetworkInfo = connectManager?.activeNetworkInfo
        var networkType = "NETWORK_TYPE_UNKNOWN"
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                // mobile
                networkType = when (activeNetworkInfo.subtype) {
                    TelephonyManager.NETWORK_TYPE_GPRS -> "NETWORK_TYPE_GPRS"
                    TelephonyManager.NETWORK_TYPE_EDGE -> "NETWORK_TYPE_EDGE"
                    TelephonyManager.NETWORK_TYPE_UMTS -> "NETWORK_TYPE_UMTS"
                    TelephonyManager.NETWORK_TYPE_CDMA -> "NETWORK_TYPE_CDMA"
                    TelephonyManager.NETWORK_TYPE_EVDO_0 -> "NETWORK_TYPE_EVDO_0"
                    TelephonyManager.NETWORK_TYPE_EVDO_A -> "NETWORK_TYPE_EVDO_A"
                    TelephonyManager.NETWORK_TYPE_1xRTT -> "NETWORK_TYPE_1xRTT"
                    TelephonyManager.NETWORK_TYPE_HSDPA -> "NETWORK_TYPE_HSDPA"
                    TelephonyManager.NETWORK_TYPE_HSUPA -> "NETWORK_TYPE_HSUPA"
                    TelephonyManager.NETWORK_TYPE_HSPA -> "NETWORK_TYPE_HSPA"
                    TelephonyManager.NETWORK_TYPE_IDEN -> "NETWORK_TYPE_IDEN"
                    TelephonyManager.NETWORK_TYPE_EVDO_B -> "NETWORK_TYPE_EVDO_B"
                    TelephonyManager.NETWORK_TYPE_LTE -> "NETWORK_TYPE_LTE"
                    TelephonyManager.NETWORK_TYPE_EHRPD -> "NETWORK_TYPE_EHRPD"
                    TelephonyManager.NETWORK_TYPE_HSPAP -> "NETWORK_TYPE_HSPAP"
                    else -> "NETWORK_TYPE_UNKNOWN"
                }
            }
        }

        return networkType
    }

    /**
     * The order of the checks decides ties. A network that reports both Wi-Fi and cellular
     * transports returns WIFI, because isWifi is asked first.
     */
    override fun getNetworkTypeCode(context: Context?): Int {
        val connectManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

        return if (isWifi(connectManager)) {
            NetworkType.WIFI.value
        } else if (isCellular(connectManager)) {
            NetworkType.CELLULAR.value
        } else if (isDisconnected(connectManager)) {
            // Reached when there is no active NetworkInfo or it is not connected, and also when
            // the manager is null.
            NetworkType.DISCONNECTED.value
        } else {
            // Reached only for a connected active network that is neither Wi-Fi nor cellular, such
            // as Ethernet.
            NetworkType.UNKNOWN.value
        }
    }


    fun isCellular(connectivityManager: ConnectivityManager?): Boolean {
        var result = false

        // since value of Marshmallow SDK (API Level 23), use NetworkCapabilities instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // With a null manager the safe call yields null. Comparing hasTransport with true then
            // turns null capabilities into false.
            val networkCapabilities =
                connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)

            result =
                networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
        } else {
            val networkInfo = connectivityManager?.activeNetworkInfo

            networkInfo?.let {
                if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                    result = true
                }
            }
        }

        return result
    }


    fun isWifi(connectivityManager: ConnectivityManager?): Boolean {
        var result = false

        // since value of Marshmallow SDK (API Level 23), use NetworkCapabilities instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val networkCapabilities =
                connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)

            result = networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
        } else {
            val networkInfo = connectivityManager?.activeNetworkInfo

            networkInfo?.let {
                if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                    result = true
                }
            }
        }

        return result
    }

    fun isDisconnected(connectivityManager: ConnectivityManager?): Boolean {
        val networkInfo = connectivityManager?.activeNetworkInfo

        // True for a null manager, no active network, or a network that exists but is not
        // connected. The value is inverted with != true, so a null result counts as disconnected.
        return networkInfo?.isConnected != true
    }
}
