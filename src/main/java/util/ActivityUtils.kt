package util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** Checks on an activity's state that hold for a missing activity too. */
object ActivityUtils {

    /** True when the activity is missing or destroyed. */
    @JvmStatic
    fun isDestroyed(activity: Activity?): Boolean = activity == null || activity.isDestroyed

    @JvmStatic
    fun safelyIsDestroy(activity: Activity?): Boolean = isDestroyed(activity)

    /** True when the activity is missing, finishing or destroyed. */
    @JvmStatic
    fun isActivityFinishing(activity: Activity?): Boolean = isDestroyed(activity) || activity!!.isFinishing

    @JvmStatic
    fun isInvalid(activity: Activity?): Boolean = isActivityFinishing(activity)

    @JvmStatic
    fun isActivityInvalid(activity: Activity?): Boolean = isActivityFinishing(activity)

    /** The activity a context belongs to, looking through its wrappers. */
    @JvmStatic
    fun findActivity(context: Context?): Activity? {
        var current = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }
}
