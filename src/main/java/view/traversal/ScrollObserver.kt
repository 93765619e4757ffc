package view.traversal

import android.app.Activity

/** Told each time the activity's window is about to draw, while registered with [WindowDrawHooks]. */
interface ScrollObserver {
    fun onWindowDraw(activity: Activity)
}
