/*
 * Keeps a running count of activities, raised in onActivityCreated and lowered in
 * onActivityDestroyed. Each change is logged with the activity's class name. The other lifecycle
 * callbacks do nothing. The count belongs to this instance, so each registered instance counts on
 * its own.
 */
package stats

import android.app.Activity
import android.app.Application
import android.os.Bundle
import logging.Logger2

/** Counts the activities alive in the process and logs each one that comes and goes. */
class ActivityStatsCallbacks : Application.ActivityLifecycleCallbacks {

    /**
     * After two creates and one destroy this is 1. It only reflects activities created after this
     * callback was registered.
     */
    private var alive = 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        alive++
        Logger2.info(TAG) { "created ${activity.javaClass.simpleName}, alive=$alive" }
    }

    override fun onActivityDestroyed(activity: Activity) {
        alive--
        Logger2.info(TAG) { "destroyed ${activity.javaClass.simpleName}, alive=$alive" }
    }

    /**
     * Only creation and destruction change the count; the interface requires these remaining
     * callbacks, which are left empty.
     */
    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    private companion object {
        const val TAG = "ActivityStats"
    }
}
