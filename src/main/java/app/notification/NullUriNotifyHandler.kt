/*
 * Same as the untyped handler but accepts nullable payloads; intents carry no Uri.
 */
package app.notification

import android.net.Uri
import chat2.NotificationData

object NullUriNotifyHandler :NotificationProcessor<Any?>(){
    override fun buildUri(notificationData: NotificationData<Any?>): Uri? {
        return null
    }

}
