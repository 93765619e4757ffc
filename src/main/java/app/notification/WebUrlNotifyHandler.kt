/*
 * Uses the pushed url as the content intent's Uri; a null or empty url is replaced by an empty
 * string before Uri.parse.
 */
package app.notification

import android.net.Uri
import chat2.NotificationData
import chat2.UrlPushInfo

object WebUrlNotifyHandler : NotificationProcessor<UrlPushInfo>() {
    override fun buildUri(notificationData: NotificationData<UrlPushInfo>): Uri {
        val targetUrl = if (notificationData.data?.url.isNullOrEmpty())
            "" else notificationData.data?.url

        return Uri.parse(targetUrl)
    }
}
