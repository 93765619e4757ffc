package popui

import androidx.lifecycle.DefaultLifecycleObserver

/**
 * The content of one pop inside [PopActivity]: the activity observes it and calls [show] once it is
 * created, [hide] before it finishes (an exit animation may run there) and [unbind] when it is
 * destroyed.
 */
interface PopView : DefaultLifecycleObserver {

    fun show(activity: PopActivity) = setupView(activity)

    /** The older names some pops implement [show] by. */
    fun setupView(activity: PopActivity) = show2(activity)

    fun show2(activity: PopActivity) {}

    suspend fun hide(activity: PopActivity) {}

    fun unbind(activity: PopActivity) {}
}
