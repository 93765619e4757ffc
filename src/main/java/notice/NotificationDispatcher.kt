package notice

import com.dalveren.protocol.action.Notification
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands each notice the core server sends to the listeners.
 */
object NotificationDispatcher {
    interface Listener {
        fun onNotification(notification: Notification)
    }

    private val listeners = CopyOnWriteArrayList<Listener>()

    fun addListener(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun dispatch(notification: Notification) {
        listeners.forEach { it.onNotification(notification) }
    }
}
