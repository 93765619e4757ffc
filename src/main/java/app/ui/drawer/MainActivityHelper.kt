/*
 * Declares an empty extension on MainActivity, bindActivity, to be called on the main thread.
 */
package app.ui.drawer

import androidx.annotation.MainThread
import com.dalveren.foody.driver.MainActivity

object MainActivityHelper {

    @MainThread
    fun MainActivity.bindActivity() {
    }
}
