package user

import androidx.lifecycle.LiveData
import app.driver.dto.UserState
import app.driver.status.AccountRepository as Repository
import app.driver.status.LocaleManager
import checkin.hooks.CheckInTasks
import com.dalveren.foody.driver.ui.menu.EnumDrawerMenuStatus
import drawer.menu.DrawerMenuManager
import result.ApiResult

// What UserViewModel calls on the check-in tasks and the drawer manager.

/** The drawer menu's status. */
internal fun DrawerMenuManager.getMenuStatus(): LiveData<EnumDrawerMenuStatus> = statusLive

/**
 * The check-in status dialog: fetches the account status and profile, then posts the user state
 * (or the failure) for the dialog to show, and calls [onDone].
 */
internal fun CheckInTasks.runChecks(viewModel: UserViewModel, onDone: () -> Unit) {
    viewModel.launchCombined {
        val status = Repository.fetchAccountStatus()
        val profile = Repository.fetchProfile()
        val state = Repository.userStateLiveData().value
        viewModel.dialogEvent.postValue(
            when {
                status is ApiResult.Failure -> status
                profile is ApiResult.Failure -> profile
                state != null -> ApiResult.Success(state)
                else -> ApiResult.Success(UserState(profile.let { (it as ApiResult.Success).value.profile }, Repository.serviceInfoLiveData().value ?: app.driver.dto.ServiceInfo2()))
            }
        )
        onDone()
    }
}

/** Refreshes what the check-in depends on: the driver's locale, the features opened and the order-taking mode. */
internal suspend fun CheckInTasks.refresh() {
    LocaleManager.refresh()
    app.driver.status.PostStateLambda.execute()
    Repository.refreshAutoAccept()
}

internal fun app.resource.ResourceUtils.getString(resId: Int): String = getResString(resId)
