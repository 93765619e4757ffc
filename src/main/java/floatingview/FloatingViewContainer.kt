package floatingview

import android.app.Activity
import android.widget.FrameLayout

/** Finds where floating views go in an activity: its window's decor frame layout. */
object FloatingViewContainer {
    fun findFrameLayout(activity: Activity): FrameLayout? = activity.window?.decorView as? FrameLayout
}
