package app.notification

import chat2.NotificationData
import logging.Logger2

/**
 * A handler whose notifications name what they are about; one that names something already
 * notified (the same message received again) is not shown a second time.
 */
abstract class OrderNotifyHandlerBase<T> : NotificationProcessor<T>() {
    private val shownIds = object : LinkedHashSet<Long>() {}

    /** What the notification is about, or null when it can't say (always shown). */
    abstract fun getUniqueId(notificationData: NotificationData<T>): Long?

    override fun show(notificationData: NotificationData<T>) {
        val id = getUniqueId(notificationData)
        if (id != null) {
            synchronized(shownIds) {
                if (!shownIds.add(id)) {
                    Logger2.info("OrderNotifyHandlerBase") { "skip notification $id, already shown" }
                    return
                }
                if (shownIds.size > MAX_IDS) shownIds.remove(shownIds.first())
            }
        }
        super.show(notificationData)
    }

    private companion object {
        const val MAX_IDS = 500
    }
}
