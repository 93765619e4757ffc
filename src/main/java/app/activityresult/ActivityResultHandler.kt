/*
 * Declares a background preparation step, a main-thread check and an activity-result callback that
 * returns an integer. Subclasses supply the log tag that logMessage writes under.
 */
package app.activityresult

import android.content.Intent
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import result.ApiResult
import logging.Logger2

abstract class ActivityResultHandler {

    abstract val logTag: String

    @WorkerThread
    abstract suspend fun prepareInBackground(): ApiResult<Boolean>

    @MainThread
    abstract suspend fun checkOnMainThread(): Boolean

    /**
     * Subclasses define what the returned Int means.
     */
    @MainThread
    abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Int

    fun logMessage(msg: String) {
        Logger2.log(logTag) { msg }
    }

    companion object

}
