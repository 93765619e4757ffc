package incall

import callback.NamedPlainTask
import com.dalveren.calneria.ICallService
import com.dalveren.calneria.core.CallService
import service.ServiceLocator

/** Registers the call SDK behind ICallService, so that CalneRiaInitTask sets it up and chats place calls through it. */
object CallServiceInitTask : NamedPlainTask("CallServiceInitTask") {
    override fun run() {
        ServiceLocator.register(ICallService::class.java) { CallService }
    }
}
