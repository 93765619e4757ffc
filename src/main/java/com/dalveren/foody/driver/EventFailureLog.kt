/*
 * Builds the error message for a failed event, naming the lifecycle owner, the event and the
 * throwable.
 */
package com.dalveren.foody.driver

import androidx.lifecycle.LifecycleOwner

import app.eventbus.EventBus

internal class EventFailureLog(
    private val owner: LifecycleOwner,
    private val event: EventBus.Event,
    private val error: Throwable
) : () -> String {

    override fun invoke(): String {
        return "$owner process event: $event failed, msg: $error"
    }
}
