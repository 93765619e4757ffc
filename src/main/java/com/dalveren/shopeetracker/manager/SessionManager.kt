package com.dalveren.shopeetracker.manager

import java.util.UUID

/** The id that groups the events of one visit; a new visit (e.g. from a campaign link) gets a new one. */
object SessionManager {

    @Volatile
    var sessionId: String = UUID.randomUUID().toString()
        private set

    fun forceRefreshSessionId() {
        sessionId = UUID.randomUUID().toString()
    }
}
