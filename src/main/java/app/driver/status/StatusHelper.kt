package app.driver.status

import app.activityresult.ActivityResultHandler
import app.driver.pretask.ConsentCheckPreTask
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
 * then, for the tasks that open a screen, the verdict of that screen), and when all pass, checks
 * the driver in. A failed preparation, a refused step or a stopping verdict ends the run.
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
        viewModel.checkingIn.postValue(true)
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
            if (!task.checkOnMainThread()) {
                task.logMessage("stopped on the main-thread step")
                return false
            }
            if (opensScreen(task) && viewModel.awaitVerdict() != RESULT_DONE) {
                task.logMessage("stopped by its screen")
                return false
            }
        }
        return true
    }

    /** The consent task opens the consent screen; the selfie task waits for the selfie page and its check. */
    private fun opensScreen(task: ActivityResultHandler): Boolean =
        task is ConsentCheckPreTask || task is SelfieCheckInPreTask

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
