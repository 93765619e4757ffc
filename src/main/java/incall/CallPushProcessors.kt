package incall

import app.push.processor.BasePushHandler
import com.dalveren.calneria.ICallService
import com.dalveren.calneria.PushSource
import com.dalveren.foody.push.service.PushSourceType
import com.google.gson.JsonObject
import pushmodel.FakePushMessage
import pushmodel.PushMessage2
import service.ServiceLocator

/**
 * An incoming call, pushed on the push channel (or, while the app is closed, through Firebase):
 * handed to the call SDK's push handler, which rings the call page.
 */
object IncomingCallPushProcessor : BasePushHandler<PushMessage2>() {
    const val MESSAGE_TYPE = 25

    override val messageType: Int get() = MESSAGE_TYPE

    override val bodyClass: Class<PushMessage2> get() = PushMessage2::class.java

    override fun onMessage(rawBody: JsonObject, msg: PushMessage) {
        val source = when (msg.sourceMessage.sourceType) {
            PushSourceType.FoodyOffline, PushSourceType.NotiSSOffline -> PushSource.Offline
            PushSourceType.FoodyOnline, PushSourceType.NotiSSOnline -> PushSource.Online
        }
        ServiceLocator.getService(ICallService::class.java)?.pushHandler()?.onIncomingCall(msg.body, source)
    }
}

/** A call the driver missed, pushed as [IncomingCallPushProcessor]'s: handed to the call SDK's push handler. */
object MissedCallPushProcessor : BasePushHandler<FakePushMessage>() {
    const val MESSAGE_TYPE = 26

    override val messageType: Int get() = MESSAGE_TYPE

    override val bodyClass: Class<FakePushMessage> get() = FakePushMessage::class.java

    override fun onMessage(rawBody: JsonObject, msg: PushMessage) {
        ServiceLocator.getService(ICallService::class.java)?.pushHandler()?.onMissedCall(msg.body)
    }
}
