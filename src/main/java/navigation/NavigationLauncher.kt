/*
 * Launches a path from an activity, taking success and failure callbacks (failure gets an Int) and
 * returning a NavigationResult.
 */
package navigation

import android.app.Activity
import com.dalveren.navigator.NavigationPath

interface NavigationLauncher {

    fun launch(activity: Activity, path: NavigationPath,
               onSuccess: (Activity) -> Unit, onFailure: (Activity, Int) -> Unit): NavigationResult
}
