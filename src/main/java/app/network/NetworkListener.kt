package app.network

import com.dalveren.luban.common.constant.NetStatusType

/** Told by [NetworkMonitor] each time the device's network changes. */
interface NetworkListener {
    fun onNetworkChanged(hasConnection: Boolean, networkState: NetStatusType)
}
