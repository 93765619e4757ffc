package view.traversal

import android.app.Activity

/** Told each time the activity's window is about to draw, while registered with [ScrollGate]. */
interface ScrollObserver {
    fun onWindowDraw(activity: Activity)
}
