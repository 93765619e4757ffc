package popstrategy

import com.dalveren.android.popmanager.IPopManager
import popup.ActivityPop
import popdisplay.PopDisplayStrategy
import popup.PopRequest
import service.ServiceLocator

/** Sends pops to be shown in the pop activity (they need no activity of the caller's). */
class ActivityPopStrategy : PopDisplayStrategy {

    fun dispatch(request: PopRequest) {
        ServiceLocator.getService(IPopManager::class.java)?.submit(ActivityPop(request))
    }

    fun show(request: PopRequest) = dispatch(request)

    fun showPop(request: PopRequest) = dispatch(request)

    fun submit(request: PopRequest) = dispatch(request)

    /** Shows the pop at once, over any pop on screen. */
    fun dispatchNow(request: PopRequest) = dispatch(request.withPriority())

    override fun enqueue(request: PopRequest) = dispatch(request)

    override fun showImmediately(request: PopRequest) = dispatchNow(request)
}
