package com.dalveren.foody.driver.global.init.tasks

import callback.NamedInitTask
import com.dalveren.shpssdk.config.DefaultConfig
import com.dalveren.shpssdk.timesync.ntp.TimeSyncManager
import logging.Logger2
import time.TimeProvider

/**
 * The startup time sync: asks the NTP servers in turn through the security SDK's NTP client and
 * sets the app clock (TimeProvider) to the first answer. Without an answer the app keeps device
 * time.
 */
object NtpInitTask : NamedInitTask("NtpInitTask") {
    private const val TAG = "NtpInitTask"
    private const val TIMEOUT_MS = 3000

    /** The NTP servers asked, in order: the SDK's default ones unless set otherwise. */
    @Volatile
    @JvmStatic
    var hosts: List<String> = DefaultConfig.defaultHosts.toList()

    override fun run() {
        for (host in hosts) {
            val offset = runCatching { TimeSyncManager.queryOffset(host, TIMEOUT_MS) }.getOrNull() ?: continue
            TimeProvider.setServerTimeOffset(offset)
            Logger2.info(TAG) { "clock offset $offset ms" }
            return
        }
        Logger2.warn(TAG, "no NTP server answered; the app keeps device time")
    }
}
