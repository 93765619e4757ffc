/*
 * Base for ready responses that never time out and delegate activity readiness to
 * TobAccountManager.
 */
package chat.ready

import android.app.Activity
import app.login.listener.TobAccountManager

abstract class BaseReadyResult<T> : ApiResponse<T> {
    override fun isTimeout(): Boolean = false

    fun isActivityReady(activity: Activity): Boolean {
        return TobAccountManager.startToBModule(activity)
    }
}
