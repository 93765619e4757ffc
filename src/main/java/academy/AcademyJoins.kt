package academy

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import app.taskobserver.RCTaskObserver

/** The content root of [activity] that the float window joins, or null when it is not a FrameLayout. */
internal fun RCTaskObserver.activityRoot(activity: Activity): FrameLayout? =
    runCatching { activity.window.decorView.findViewById<View>(android.R.id.content) }.getOrNull() as? FrameLayout
