/*
 * Keeps one observable value in step with NetQualityManager's callbacks, so bound views and other
 * observers see each network change.
 */
package com.dalveren.android.network.service

import androidx.databinding.ObservableInt
import com.dalveren.apm.netquality.NetQualityManager
import com.dalveren.apm.netquality.status.NetStatusListener

/** Follows the network changes that [NetQualityManager] sees: Wi-Fi 0, mobile 1, none 2. */
class NetworkStatusService : INetworkStatusService, NetStatusListener {

    /**
     * Reads 0 until the first callback sets it.
     */
    override val networkStatus = ObservableInt(0)

    init {
        NetQualityManager.INSTANCE.status.register(this)
    }

    override fun onWifi() = networkStatus.set(0)

    override fun onMobile() = networkStatus.set(1)

    override fun onDisconnect() = networkStatus.set(2)
}
