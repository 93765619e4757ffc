/*
 * Callbacks NetStatus calls on each change between Wi-Fi, mobile and no network.
 */
package com.dalveren.apm.netquality.status

interface NetStatusListener {
    fun onWifi()

    fun onMobile()

    fun onDisconnect()
}
