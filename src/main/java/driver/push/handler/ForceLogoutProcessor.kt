/*
 * Handles push messages of type 105 by forwarding the raw JSON body to ChatSession and then
 * posting a local notification built from the push message's own body. If that body has no title,
 * a string resource title is used instead.
 */
package driver.push.handler

import app.foreground.AppContextHolder
import app.notification.NullUriNotifyHandler
import app.push.processor.BasePushHandler
import com.google.gson.JsonObject
import chat2.NotificationData
import chat2.ReportInfo
import com.dalveren.foody.driver.react.module.ChatSession
import com.dalveren.foody.driver.th.R

object ForceLogoutProcessor : BasePushHandler<ForceLogoutBody>() {
    const val MESSAGE_TYPE = 105
    private val BODY_CLASS = ForceLogoutBody::class.java
    override val messageType: Int get() {
        return MESSAGE_TYPE
    }

    override val bodyClass: Class<ForceLogoutBody> get() {
        return BODY_CLASS
    }

    /**
     * Forwarding comes before the notification, and ChatSession gets the JsonObject as received
     * rather than a decoded ForceLogoutBody.
     */
    override fun onMessage(rawBody: JsonObject, msg: PushMessage) {
        ChatSession.send(getSourceType(),getRequestId(),messageType,rawBody)
        showNotification(msg)
    }

    private fun showNotification(msg: PushMessage) {
        val notification = msg.body
        var title = notification.title
        // Only the title gets a fallback, the app's generic notify label; the content is passed on
        // as it is.
        if (title == null) {
            title = AppContextHolder.getAppContext()
                .resources
                .getString(R.string.fd_label_notify_and_event)
        }
        val reportInfo = ReportInfo(
            msg.sourceMessage.type,
            seqId = msg.seqId
        )
        NullUriNotifyHandler.show(NotificationData(title, notification.content, reportInfo = reportInfo))
    }

}
