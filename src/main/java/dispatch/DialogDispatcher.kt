package dispatch

import com.dalveren.android.popmanager.IPopManager
import popup.DialogPop
import popdisplay.PopDisplayStrategy
import popup.PopRequest
import service.ServiceLocator

/**
 * Sends pops to be shown as dialogs on the request's activity. Each dispatcher is a group of its
 * own: [clear] hides the pops it sent.
 */
class DialogDispatcher : PopDisplayStrategy {
    private val group = "DialogDispatcher@" + System.identityHashCode(this)

    private val popManager: IPopManager? get() = ServiceLocator.getService(IPopManager::class.java)

    fun dispatch(request: PopRequest) {
        request.setGroup(group)
        popManager?.submit(DialogPop(request))
    }

    fun show(request: PopRequest) = dispatch(request)

    fun push(request: PopRequest) = dispatch(request)

    fun dispatchNow(request: PopRequest) = dispatch(request.withPriority())

    fun clear() {
        popManager?.clear(group)
    }

    override fun enqueue(request: PopRequest) = dispatch(request)

    override fun showImmediately(request: PopRequest) = dispatchNow(request)
}
