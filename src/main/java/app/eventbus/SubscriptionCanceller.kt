/*
 * A completion handler that logs and cancels the given event subscription channel only when
 * invoked with a non-null cause. Normal completion leaves the channel open.
 */
package app.eventbus

import kotlinx.coroutines.channels.ReceiveChannel
import logging.Logger2 as Logger

class SubscriptionCanceller(private val channel: ReceiveChannel<EventBus.Event>) :
    (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        if (cause != null) {
            Logger.debug("EventBroadcast") {
                "cancel subscription"
            }
            channel.cancel()
        }
    }
}
