package com.dalveren.shopeetracker.deviceInfo

import com.dalveren.shopeetracker.data.CacheManager

/**
 * The push device token that the tracker reports: a token is reported once, when it differs from
 * the one last sent. A token that arrives before the tracker is set up waits in memory.
 */
object DeviceInfoManager {

    private const val KEY_SENT_TOKEN = "SENT_DEVICE_TOKEN"

    @Volatile
    var pendingToken: String? = null
        private set

    fun saveTokenWhenNotInit(token: String) {
        pendingToken = token
    }

    /** True when [token] is not the one last sent. */
    fun checkNewDeviceToken(token: String): Boolean =
        token.isNotEmpty() && CacheManager.querySPString(KEY_SENT_TOKEN) != token

    fun hasSendDeviceToken(token: String) {
        CacheManager.setSPString(KEY_SENT_TOKEN, token)
        if (pendingToken == token) pendingToken = null
    }
}
