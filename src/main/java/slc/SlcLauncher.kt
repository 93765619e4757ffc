package slc

import android.app.Activity
import android.content.Intent
import com.dalveren.foody.driver.slc.SlcActivity
import com.dalveren.foody.driver.slc.model.SlcTask

/**
 * Starts the selfie liveness check (SLC) for a task; the caller's onActivityResult gets
 * K_SLC_RESULT (1 passed, 3 failed) and, when passed, VECTOR_COMPARE_ID.
 */
class SlcLauncher private constructor() {
    fun startForResult(activity: Activity, requestCode: Int, task: SlcTask) {
        activity.startActivityForResult(Intent(activity, SlcActivity::class.java).putExtra(SlcActivity.EXTRA_TASK, task), requestCode)
    }

    /** Starts the check for [task] (as [startForResult]). */
    fun startSlcActivity(activity: Activity, requestCode: Int, task: SlcTask) = startForResult(activity, requestCode, task)

    companion object {
        private val instance = SlcLauncher()

        fun getInstance(): SlcLauncher = instance

        fun get(): SlcLauncher = instance
    }
}
