package app.driver.status

import android.content.Intent
import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.activityresult.ActivityResultHandler
import kotlinx.coroutines.CompletableDeferred

/**
 * The check-in run of the main screen: the pre-tasks to pass before the driver goes online
 * ([setTasks], built by CheckInTasks.buildTasks), the task running now, and the verdict its screen
 * gives back: an activity result (forwarded by the main screen's onActivityResult) or the selfie
 * page's continue/skip.
 */
class CheckInViewModel : ViewModel() {

    /** Whether a check-in run is going on. */
    val checkingIn = MutableLiveData(false)

    private var tasks: List<ActivityResultHandler> = emptyList()

    @Volatile
    internal var current: ActivityResultHandler? = null

    @Volatile
    private var verdict: CompletableDeferred<Int>? = null

    fun setTasks(tasks: List<ActivityResultHandler>) {
        this.tasks = tasks
    }

    fun tasks(): List<ActivityResultHandler> = tasks

    /** Waits for the running task's screen to answer with a verdict ([StatusHelper]'s RESULT_*). */
    internal suspend fun awaitVerdict(): Int = CompletableDeferred<Int>().also { verdict = it }.await()

    private fun answer(value: Int) {
        verdict?.takeIf { it.complete(value) }?.let { verdict = null }
    }

    /** An activity result for the running task; false when no task waits for one. */
    @MainThread
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val task = current ?: return false
        val value = task.onActivityResult(requestCode, resultCode, data)
        if (value != StatusHelper.RESULT_IGNORE) answer(value)
        return true
    }

    /** The selfie page asked to go on: the selfie check starts. */
    @MainThread
    fun continueCheckIn() {
        StatusHelper.startSelfie(current)
    }

    /** The selfie page asked to skip the selfie: the run goes on without it. */
    @MainThread
    fun skipCheckIn() {
        answer(StatusHelper.RESULT_DONE)
    }

    override fun onCleared() {
        verdict?.cancel()
        super.onCleared()
    }
}
