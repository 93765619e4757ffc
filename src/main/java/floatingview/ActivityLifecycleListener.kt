/*
 * Passes activity start and stop events to the floating-view, task-observer and academy float-view
 * managers, so their overlays follow the activity that is currently visible.
 */
package floatingview

import academy.AcademyFloatViewManager
import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.taskobserver.RCTaskObserver

class ActivityLifecycleListener : Application.ActivityLifecycleCallbacks {
    override fun onActivityStarted(activity: Activity) {
        // If a floating view is showing, a copy built from its info is attached to the activity
        // that just started.
        FloatingViewManager.onActivitySwitched(activity)
        RCTaskObserver.instance.attach(activity)
        AcademyFloatViewManager.attach(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        // FloatingViewManager has no stop handler here; its wrappers clean up through their own
        // ON_DESTROY observer.
        RCTaskObserver.instance.detach(activity)
        AcademyFloatViewManager.detach(activity)
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
