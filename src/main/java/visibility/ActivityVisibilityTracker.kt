package visibility

import android.app.Activity
import java.lang.ref.WeakReference

/** The activity on screen now: set when one resumes, cleared when it pauses. */
object ActivityVisibilityTracker {

    private var visible: WeakReference<Activity>? = null

    fun activityResumed(activity: Activity) {
        visible = WeakReference(activity)
    }

    fun activityPaused(activity: Activity) {
        if (visible?.get() === activity) visible = null
    }
}
