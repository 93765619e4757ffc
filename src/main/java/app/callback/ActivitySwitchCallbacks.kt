/*
 * As the application's activity lifecycle callbacks, it hands each started activity to
 * FloatingViewManager, so the floating view follows whichever activity is in front.
 */
package app.callback

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.floatview.FloatingViewManager

/** Shows the floating view again on each activity that comes to the front. */
class ActivitySwitchCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityStarted(activity: Activity) {
        FloatingViewManager.onActivitySwitch(activity)
    }

    /**
     * The other lifecycle events need no action.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
