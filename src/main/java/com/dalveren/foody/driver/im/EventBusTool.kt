package com.dalveren.foody.driver.im

import org.greenrobot.eventbus.EventBus

/**
 * Registers subscribers on the app's event bus; registering twice is ignored.
 */
object EventBusTool {
    fun register(subscriber: Any) {
        val bus = EventBus.getDefault()
        if (!bus.isRegistered(subscriber)) bus.register(subscriber)
    }

    fun unregister(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }

    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }
}
