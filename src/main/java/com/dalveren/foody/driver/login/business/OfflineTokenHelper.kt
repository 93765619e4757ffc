package com.dalveren.foody.driver.login.business

import java.util.concurrent.atomic.AtomicLong

/**
 * When the app last entered on its kept token without the sign-in service answering (an offline
 * entry); a new sign-in request clears it.
 */
object OfflineTokenHelper {
    private val offlineSince = AtomicLong(-1L)

    fun markOffline(now: Long) {
        offlineSince.compareAndSet(-1L, now)
    }

    fun reset() {
        offlineSince.set(-1L)
    }
}
