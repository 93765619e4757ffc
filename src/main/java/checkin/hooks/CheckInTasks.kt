/*
 * Builds the ordered list of pre-task handlers for MainActivity from a config flag, and runs the
 * status checks: runChecks fetches the account status and the profile in turn, then posts one
 * ApiResult to the view model's dialogEvent. The extension helpers pass their view model straight
 * to StatusHelper.
 */
package checkin.hooks

import androidx.annotation.AnyThread
import app.driver.pretask.ConsentCheckPreTask
import app.driver.pretask.LocationPermissionPreTask
import app.driver.pretask.SelfieCheckInPreTask
import app.driver.pretask.SpxCheckInPreTask
import app.driver.pretask.SpxTosConsentPreTask
import app.driver.status.CheckInViewModel
import app.driver.status.LocaleManager
import app.driver.status.AccountRepository
import app.driver.status.PostStateLambda
import app.driver.dto.ServiceInfo2
import app.driver.dto.UserState
import result.ApiResult
import app.driver.status.StatusHelper
import user.UserViewModel
import app.activityresult.ActivityResultHandler
import appconfig.AppConfigHolder
import com.dalveren.foody.driver.MainActivity
import logging.Logger2

object CheckInTasks {
    fun buildTasks(activity: MainActivity): List<ActivityResultHandler> {
        val spxEnabled =
            AppConfigHolder.instance().appConfig().checkInConfig().isSpxEnabled()
        Logger2.log("CheckInDiff") {
            "getCheckInPreTask spx enable $spxEnabled"
        }
        // Both lists share the location, consent and selfie handlers in that order. The enabled
        // flag inserts the two SPX handlers between consent and selfie, which gives five entries
        // instead of three.
        return if (spxEnabled) {
            listOf(
                LocationPermissionPreTask(activity),
                ConsentCheckPreTask(activity),
                SpxCheckInPreTask(activity),
                SpxTosConsentPreTask(activity),
                SelfieCheckInPreTask(activity)
            )
        } else {
            listOf(
                LocationPermissionPreTask(activity),
                ConsentCheckPreTask(activity),
                SelfieCheckInPreTask(activity)
            )
        }
    }

    fun onCheckInFlagChanged(flag: Boolean) {
    }

    @AnyThread
    fun CheckInViewModel.runTask(onDone: (Boolean) -> Unit) {
        StatusHelper.runCheckInTask(this, onDone)
    }

    fun UserViewModel.runTaskSimple(onDone: () -> Unit) {
        StatusHelper.runUserTask(this, onDone)
    }

    suspend fun runCheckIn() {
        LocaleManager.refresh()
    }

    /**
     * The check-in status dialog: fetches the account status and profile, then posts the user state
     * (or the failure) for the dialog to show, and calls [onDone].
     */
    fun runChecks(viewModel: UserViewModel, onDone: () -> Unit) {
        viewModel.launchCombined {
            val status = AccountRepository.fetchAccountStatus()
            val profile = AccountRepository.fetchProfile()
            val state = AccountRepository.userStateLiveData().value
            // The first matching case wins: a status Failure beats a profile Failure, and a cached
            // user state beats one built from the fetched profile. The last branch is reached only
            // when neither result is a Failure, so profile is cast to Success and service info
            // falls back to a default ServiceInfo2.
            viewModel.dialogEvent.postValue(
                when {
                    status is ApiResult.Failure -> status
                    profile is ApiResult.Failure -> profile
                    state != null -> ApiResult.Success(state)
                    else -> ApiResult.Success(UserState(profile.let { (it as ApiResult.Success).value.profile }, AccountRepository.serviceInfoLiveData().value ?: ServiceInfo2()))
                }
            )
            // Called after the post and inside the launched block, so onDone runs once both
            // fetches have returned.
            onDone()
        }
    }

    /** Refreshes what the check-in depends on: the driver's locale, the features opened and the order-taking mode. */
    suspend fun refresh() {
        // The three refreshes run in sequence, and each starts only after the previous suspend
        // call returns.
        LocaleManager.refresh()
        PostStateLambda.execute()
        AccountRepository.refreshAutoAccept()
    }
}
