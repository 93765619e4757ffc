/*
 * Formats a Notification as a multi-line, tab-indented string of its six fields for logging, as an
 * extension function and as an object wrapper that delegates to it.
 */
package app.notify.utils

import com.dalveren.protocol.action.Notification

fun Notification.toLogString(): String = buildString {
    append("Notification(")
    append("\n\tnoticode=$noticode,")
    append("\n\ttask_name=$task_name,")
    append("\n\tpush_title=$push_title,")
    append("\n\tpush_content=$push_content,")
    append("\n\tpush_redirect=$push_redirect,")
    append("\n\tnotify_foreground_app=$notify_foreground_app")
    append("\n)")
}

object NotificationFormatter {
    fun toLogString(notification: Notification): String = notification.toLogString()
}
