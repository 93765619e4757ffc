/*
 * Handles message type 115 pushes. In the foreground it forwards the raw body to ChatSession, and
 * in the background it shows a plain notification with fallback text.
 */
package driver.push.handler

import app.foreground.AppContextHolder
import app.foreground.ForegroundTracker
import app.notification.NullUriNotifyHandler
import app.push.model.PushPayload
import app.push.processor.BasePushHandler
import com.google.gson.JsonObject
import chat2.NotificationData
import chat2.ReportInfo
import com.dalveren.foody.driver.react.module.ChatSession
import com.dalveren.foody.driver.th.R

object ForbidGatheringPushHandler : BasePushHandler<PushPayload>() {
    const val MESSAGE_TYPE = 115

    override val messageType: Int
        get() = MESSAGE_TYPE

    override val messageClass: Class<PushPayload>
        get() = PushPayload::class.java

    override fun onMessage(rawBody: JsonObject, msg: MessageWrapper) {
        val payload = msg.payload
        if (ForegroundTracker.isForeground()){
            // The untouched raw JSON is forwarded together with the handler's source label, key
            // and type, rather than the parsed payload.
            ChatSession.sendMessage(
                sourceLabel,
                sourceKey,
                messageType,
                rawBody
            )
        } else {
            // The title falls back to a string resource only when null, while the content falls
            // back only when empty. A content made only of spaces is shown as it is.
            val title = payload.title ?: AppContextHolder.appContext.resources.getString(R.string.fd_label_notify_and_event)
            val content = payload.content.ifEmpty { AppContextHolder.appContext.resources.getString(R.string.fd_label_forbid_gathering_noti_content) }
            val reportInfo = ReportInfo(pushType = msg.pushMessage.type, pushId = msg.pushId)
            NullUriNotifyHandler.show(
                NotificationData(title, content, reportInfo = reportInfo)
            )
        }
    }
}
