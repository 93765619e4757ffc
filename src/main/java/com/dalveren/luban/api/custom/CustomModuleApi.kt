package com.dalveren.luban.api.custom

import event.ApmEvent

/** The APM SDK's own events, and the sampling state that modules tell it about. */
interface CustomModuleApi {
    /** A new event of type [eventId], whose fields the caller adds before sending it. */
    fun newEvent(eventId: Int): ApmEvent?

    fun updateModuleStatus(isSampled: Boolean, sampleRate: Int)
}
