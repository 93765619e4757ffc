package push

import app.push.processor.PushProcessor
import com.dalveren.foody.driver.notiservice.fcm.FcmNotiMessage

/** Hands a notice to the app as if Firebase Cloud Messaging had delivered it (debug pages use it to test notices). */
class FcmNotiSender {
    fun send(message: FcmNotiMessage) = PushProcessor.onFcmMessage(message)
}
