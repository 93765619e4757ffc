/*
 * Fixed message text logged when a notification is clicked, through one shared instance.
 */
package com.dalveren.foody.driver

internal class NotificationClickLog : () -> String {
    override fun invoke(): String {
        return "on notification clicked."
    }

    companion object {
        val instance = NotificationClickLog()
    }
}
