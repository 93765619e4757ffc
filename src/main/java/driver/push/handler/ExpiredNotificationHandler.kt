/*
 * Shows a plain notification for a push only if it arrives within a configured window after its
 * creation time, and drops it otherwise.
 */
package driver.push.handler

import app.config.PushConfig
import app.foreground.AppContextHolder
import app.notification.NullUriNotifyHandler
import app.push.model.PushPayload
import app.push.processor.BasePushHandler
import com.google.gson.JsonObject
import chat2.NotificationData
import chat2.ReportInfo
import com.dalveren.foody.driver.th.R

object ExpiredNotificationHandler : BasePushHandler<PushPayload>() {
    const val MESSAGE_TYPE = 109

    /**
     * Read from PushConfig once, when the object is first initialized. Because it is a var, it can
     * be replaced later.
     */
    @JvmStatic
    var validDurationMs: Long = PushConfig.forbid_gather_duration()
    
    override val messageClass: Class<PushPayload>
        get() = PushPayload::class.java

    override fun onMessage(rawBody: JsonObject, msg: MessageWrapper) {
        val payload = msg.payload
        val currentTime = System.currentTimeMillis()
        val sendTime = msg.createdAt
        // The bound is inclusive. For example, createdAt 1000 with a 500 window is shown at 1500
        // and dropped at 1501.
        if (sendTime + validDurationMs >= currentTime){
            NullUriNotifyHandler.show(
                NotificationData(
                    payload.title ?: AppContextHolder.appContext.resources.getString(R.string.fd_label_notify_and_event),
                    payload.content,
                    reportInfo = ReportInfo(pushType = msg.pushMessage.type, pushId = msg.pushId)
                )
            )
        }
    }
}
