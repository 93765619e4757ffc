package app.push.processor

import com.dalveren.protocol.action.Notification

/**
 * Handles core-server notices, reached by [taskName] or, without one, by [notiCode].
 */
interface NotiProcessor {
    val taskName: String? get() = null

    val notiCode: Int get() = 0

    fun onNotification(notification: Notification) = onProcess(notification)

    fun onProcess(notification: Notification) {}

    fun getDescription(): String = javaClass.simpleName
}
