package com.dalveren.apm.netquality

import com.dalveren.apm.netquality.status.NetStatus

/**
 * Network quality monitor of the process; [status] tells listeners when the device moves to Wi-Fi,
 * to mobile data or loses its network.
 */
enum class NetQualityManager {
    INSTANCE;

    val status: NetStatus = NetStatus()
}
