/*
 * Hook points for MainActivity: app state changes are ignored, and onActivityResult always returns
 * false.
 */
package checkin.hooks

import android.content.Intent
import com.dalveren.foody.driver.MainActivity

object MainActivityHooks {
    fun onAppStateChanged(activity: MainActivity, isForeground: Boolean) {
    }

    fun onActivityResult(
        mainActivity: MainActivity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean {
        return false
    }
}
