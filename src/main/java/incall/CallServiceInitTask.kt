package incall

import app.push.processor.PushProcessor
import callback.NamedPlainTask
import com.dalveren.calneria.ICallService
import com.dalveren.calneria.core.CallService
import service.ServiceLocator

/**
 * Registers the call SDK behind ICallService, so that CalneRiaInitTask sets it up and chats place calls through it,
 * and hands the call pushes of the push channel to it.
 */
object CallServiceInitTask : NamedPlainTask("CallServiceInitTask") {
    override fun run() {
        ServiceLocator.register(ICallService::class.java) { CallService }
        PushProcessor.registerWssProcessor(IncomingCallPushProcessor.MESSAGE_TYPE, IncomingCallPushProcessor)
        PushProcessor.registerWssProcessor(MissedCallPushProcessor.MESSAGE_TYPE, MissedCallPushProcessor)
    }
}
