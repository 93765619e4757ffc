package view.traversal

import android.app.Activity
import android.os.SystemClock
import android.view.View
import java.util.Collections
import java.util.WeakHashMap

/** When each view was first met by a traversal. */
object FirstSeenTimes {
    private val firstSeen: MutableMap<View, Long> = Collections.synchronizedMap(WeakHashMap())

    fun track(view: View, activity: Activity) {
        firstSeen.putIfAbsent(view, SystemClock.uptimeMillis())
    }
}
