package media.module

import android.app.Activity
import com.dalveren.foody.driver.MainActivity
import com.dalveren.react.activity.FoodyBaseReactActivity

/**
 * The screens whose texts follow the app's locale: the native screens, and the main screen, whose drawer and
 * dialogs are native around its React page; other React pages take theirs from the bundle.
 */
object ActivityFilter {
    fun matches(activity: Activity): Boolean = activity !is FoodyBaseReactActivity || activity is MainActivity
}
