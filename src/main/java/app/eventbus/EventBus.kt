/*
 * Process-wide event broadcast: post and postEvent each launch an IO-dispatcher coroutine that
 * sends an Event of key and data into one buffered BroadcastChannel and then logs it.
 * getEventChannel and channel both return that same channel for subscribers.
 */
package app.eventbus

import dispatchers.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import logging.Logger2 as Logger

object EventBus {
    @Suppress("DEPRECATION_ERROR")
    private val eventChannel = BroadcastChannel<Event>(Channel.BUFFERED)

    fun getEventChannel() = eventChannel

    fun channel() = eventChannel

    /** Broadcasts [data] under [key] (as [postEvent]). */
    @Suppress("DEPRECATION")
    fun post(key: String, data: Any): Job = postEvent(key, data)

    @Deprecated(message = "不建议滥用，滥用会导致事件源难以追踪，建议只在不得不用的时候用")
    fun postEvent(key: String, data: Any): Job = GlobalScope.launch(AppDispatchers.ioDispatcher()) {
        // send can suspend while the buffer is full, and the debug log runs only after it returns.
        eventChannel.send(Event(key, data))
        Logger.debug("EventBroadcast") {
            "broadcast $data"
        }
    }

    class Event(val key: String, val data: Any) {
        override fun toString(): String {
            return "Event(key='$key', data=$data)"
        }
    }
}
