package app.driver.status

import app.activityresult.ActivityResultHandler
import app.driver.pretask.SelfieCheckInPreTask
import app.login.AppScope
import dispatchers.AppDispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import result.ApiResult
import user.UserViewModel

/**
 * Runs the check-in: each pre-task in order (prepare in the background, then its main-thread step,
 * which is true when the task waits for the verdict of the screen it opened, and then that
 * verdict), and when all pass, checks the driver in. A failed preparation or a stopping verdict
 * ends the run.
 */
object StatusHelper {
    private const val TAG = "CheckInTasks"

    /** The task's screen is done: the run goes on. */
    const val RESULT_DONE = 1

    /** The task's screen failed or was left: the run stops. */
    const val RESULT_STOP = 2

    /** Not the verdict yet: the run keeps waiting. */
    const val RESULT_IGNORE = 3

    fun runCheckInTask(viewModel: CheckInViewModel, onDone: (Boolean) -> Unit) {
        if (viewModel.checkingIn.value == true) return
        viewModel.checkingIn.value = true
        AppScope.launch(AppDispatchers.main()) {
            val ok = runTasks(viewModel) && AccountRepository.changeCheckInStatus(true) is ApiResult.Success
            viewModel.current = null
            viewModel.checkingIn.value = false
            Logger2.info(TAG) { "check-in finished: $ok" }
            onDone(ok)
        }
    }

    private suspend fun runTasks(viewModel: CheckInViewModel): Boolean {
        for (task in viewModel.tasks()) {
            viewModel.current = task
            val prepared = withContext(AppDispatchers.io()) { task.prepareInBackground() }
            if (prepared is ApiResult.Failure) {
                task.logMessage("stopped: ${prepared.error.message}")
                return false
            }
            if ((prepared as ApiResult.Success).value != true) continue
            if (task.checkOnMainThread() && viewModel.awaitVerdict() != RESULT_DONE) {
                task.logMessage("stopped by its screen")
                return false
            }
        }
        return true
    }

    internal fun startSelfie(task: ActivityResultHandler?) {
        (task as? SelfieCheckInPreTask)?.startSelfieTask()
    }

    /** The status checks of the profile screen: the account status is fetched again, then [onDone]. */
    fun runUserTask(viewModel: UserViewModel, onDone: () -> Unit) {
        viewModel.launchCombined {
            AccountRepository.fetchAccountStatus()
            withContext(AppDispatchers.main()) { onDone() }
        }
    }
}
