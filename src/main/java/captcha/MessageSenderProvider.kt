package captcha

import com.dalveren.foody.push.service.IPushMessageService
import service.ServiceLocator

/** Sends encoded payloads to the server. */
fun interface MessageSender {
    fun send(message: EncodedMessage)
}

/** The sender over the push connection; null while no push service is registered. */
object MessageSenderProvider {
    fun get(): MessageSender? {
        val service = ServiceLocator.get(IPushMessageService::class.java) ?: return null
        return MessageSender { service.send(it.requestId, it.content) }
    }
}
