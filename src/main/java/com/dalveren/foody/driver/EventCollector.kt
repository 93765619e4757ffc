/*
 * Drains an event bus channel until it closes, passing matching Boolean events to the activity's
 * drawer and logging any failure.
 */
package com.dalveren.foody.driver

import androidx.lifecycle.LifecycleOwner

import app.eventbus.EventBus

import kotlinx.coroutines.channels.ReceiveChannel

import logging.Logger2

// Opens or closes the drawer for Boolean events whose key matches eventName.
internal class EventCollector(
    private val channel: ReceiveChannel<EventBus.Event>,
    private val eventName: String,
    private val owner: LifecycleOwner,
    private val activity: MainActivity
) {

    /**
     * The loop runs until the channel is closed. Payloads that are not Boolean are dropped before
     * the key is compared.
     */
    suspend fun collect() {
        for (event in channel) {
            if (event.data !is Boolean) {
                continue
            }
            when (eventName) {
                event.key -> processEvent(event)
            }
        }
    }


    private fun processEvent(event: EventBus.Event) {
        // Errors from the drawer calls are caught here, so one failing event does not end the
        // collect loop.
        val result = runCatching {
            if (event.data as Boolean) {
                activity.openDrawer()
            } else {
                activity.closeDrawer()
            }
        }
        val error = result.exceptionOrNull()
        if (error != null) {
            Logger2.error("EventBroadcast", EventFailureLog(owner, event, error))
        }
    }
}
