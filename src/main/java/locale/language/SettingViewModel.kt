package locale.language

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.driver.dto.AccountStatusResponse
import app.driver.status.AccountRepository
import appconfig.AppConfigHolder
import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus
import com.dalveren.tob.acc.ToBAccountManager
import kotlinx.coroutines.launch
import result.ApiResult

/**
 * The settings hub: the account status and order-taking mode of the driver (for the auto-accept
 * row), switching that mode, and whether the config gives the extra entrances (general info,
 * feedback).
 */
class SettingViewModel : ViewModel() {
    private val extraVisible = MutableLiveData(false)
    private val switching = MutableLiveData(false)
    private val switchChecked = MutableLiveData<Boolean>()

    fun extraEntranceVisible(): LiveData<Boolean> = extraVisible

    fun accountStatus(): LiveData<AccountStatusResponse> = AccountRepository.accountStatusLiveData()

    fun autoAcceptStatus(): LiveData<AutoAcceptStatus> =
        AccountRepository.autoAcceptLiveData().map { (it as? ApiResult.Success)?.value ?: AutoAcceptStatus.OFF }

    fun loading(): LiveData<Boolean> = switching

    /** The switch shown, ahead of the server's answer. */
    fun switchState(): LiveData<Boolean> = switchChecked

    /** No change while one is being saved, or while the mode is disabled (scheduled). */
    fun canSwitchAutoAccept(): Boolean {
        val mode = (AccountRepository.autoAcceptLiveData().value as? ApiResult.Success)?.value
        return switching.value != true && mode != AutoAcceptStatus.DISABLED
    }

    fun updateSwitchState(checked: Boolean) {
        switchChecked.value = checked
    }

    fun turnOnAutoAccept() = switchMode(AutoAcceptStatus.ON)

    fun turnOffAutoAccept() = switchMode(AutoAcceptStatus.OFF)

    /** Saves the mode; when the server refuses, the mode it has is fetched again and shown. */
    private fun switchMode(mode: AutoAcceptStatus) {
        switching.value = true
        viewModelScope.launch {
            if (AccountRepository.updateAutoAccept(mode) !is ApiResult.Success) AccountRepository.refreshAutoAccept()
            switching.value = false
        }
    }

    fun loadData() {
        val config = AppConfigHolder.getInstance().getAppConfig()
        extraVisible.value = config.driverGeneralMessage.value.isNotBlank() || config.feedbackView.value.isNotBlank()
        viewModelScope.launch {
            AccountRepository.refreshAutoAccept()
            AccountRepository.fetchAccountStatus()
        }
    }

    /** The driver's account page (sign-in details) of the account service. */
    fun openMyAccount(activity: Activity) {
        ToBAccountManager.openAccountPage(activity, true)
    }
}
