/*
 * Shows a popup through DialogManager over whatever activity is in front, with empty callbacks.
 */
package debug.popmanager

import android.app.Activity
import app.binding.DialogManager
import app.foreground.ForegroundTracker

object PopupHelper {
    fun showFirstPopup() {
        DialogManager.showPopup(currentActivity) {

        }
    }
    fun showSecondPopup() {
        DialogManager.showPopupWithCallbacks(currentActivity, onShow = {}, onDismiss = {})
    }
    /**
     * Computed on every read, not cached, so each call sees the current top activity, possibly
     * null.
     */
    val currentActivity: Activity?
        get() {
            // Use ForegroundTracker to get current activity
            return ForegroundTracker.getTopActivity()
        }

}
