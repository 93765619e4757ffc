package app.push.processor

import com.dalveren.foody.push.service.PushSourceMessage

/**
 * Handles the socket pushes of one or more types; PushProcessor calls [onBatch] for each push of a
 * type the processor is registered for. Processors name their handler differently, so each default
 * hands the push on to the next name, and a processor overrides the one it uses.
 */
interface PushMessageProcessor {
    fun onBatch(pushMessage: PushSourceMessage, isSync: Boolean) = onMessage(pushMessage, isSync)

    fun onMessage(pushMessage: PushSourceMessage, isBatch: Boolean) = onPushReceived(pushMessage, isBatch)

    fun onPushReceived(pushMessage: PushSourceMessage, isProtobuf: Boolean) =
        onPushMessageReceived(pushMessage, isProtobuf)

    fun onPushMessageReceived(pushMessage: PushSourceMessage, isRead: Boolean) = process(pushMessage, isRead)

    fun process(pushMessage: PushSourceMessage, isRetry: Boolean) = onMessageReceived(pushMessage, isRetry)

    fun onMessageReceived(pushMessage: PushSourceMessage, needAck: Boolean) {}
}
