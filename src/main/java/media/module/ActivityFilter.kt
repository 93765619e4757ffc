package media.module

import android.app.Activity
import com.dalveren.react.activity.FoodyBaseReactActivity

/** The native screens, whose texts follow the app's locale; React pages take theirs from the bundle. */
object ActivityFilter {
    fun matches(activity: Activity): Boolean = activity !is FoodyBaseReactActivity
}
