package tf0

import android.app.Activity

/** Told when one of the app's activities stops. */
interface ActivityLifecycleListener {
    fun onActivityStopped(activity: Activity)
}
