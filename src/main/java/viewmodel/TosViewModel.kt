/*
 * Keeps one switch state for each of two optional consents, marketing and affiliate data sharing,
 * for the settings page. Loading fetches the consents off the main thread, then fills both
 * switches from the statuses ConsentFlowManager holds, whether or not the fetch worked. Toggling
 * first shows the switch as pending, sends the reply, then rebuilds the switch from the stored
 * status and posts a success or error message.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.foreground.AppContextHolder
import app.tos.ConsentFlowManager
import com.dalveren.foody.driver.consent.data.ConsentStatus
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.th.R
import consent.ConsentSwitchState
import consent.ConsentSetting
import consent.PendingConsentSetting
import dispatchers.AppDispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The consent settings page: the optional consents' answers, and changing them on the server. */
class TosViewModel : ViewModel() {
    private val errorMessageLiveData = MutableLiveData<String>()
    private val successMessageLiveData = MutableLiveData<String>()

    val marketingSetting = MutableLiveData<ConsentSwitchState>()
    val dataSharingSetting = MutableLiveData<ConsentSwitchState>()

    fun errorMessage(): LiveData<String> = errorMessageLiveData

    fun successMessage(): LiveData<String> = successMessageLiveData

    /**
     * Any other consent type gives null, so no switch is touched for it, though updateConsent
     * still sends its reply and posts a message.
     */
    private fun settingOf(type: ConsentType): MutableLiveData<ConsentSwitchState>? = when (type) {
        ConsentType.MARKETING_COMMUNICATION -> marketingSetting
        ConsentType.DATA_SHARING_AFFILIATES -> dataSharingSetting
        else -> null
    }

    private fun show(type: ConsentType) {
        // Rebuilds the switch from the status ConsentFlowManager holds at this moment, so it
        // reflects the latest fetch or reply.
        settingOf(type)?.value = ConsentSwitchState(ConsentSetting(ConsentFlowManager.statusOf(type), true))
    }

    fun loadConsentStatus() {
        viewModelScope.launch {
            val loaded = withContext(AppDispatchers.ioDispatcher()) { ConsentFlowManager.fetchConsents() }
            // Both switches are filled even after a failed load, from whatever statuses were
            // already held; the failure only adds an error message.
            show(ConsentType.MARKETING_COMMUNICATION)
            show(ConsentType.DATA_SHARING_AFFILIATES)
            if (!loaded) errorMessageLiveData.value = AppContextHolder.appContext.getString(R.string.consent_load_failed)
        }
    }

    /** Turns the driver's answer to [type] the other way: agreed becomes declined, anything else agreed. */
    fun updateConsent(type: ConsentType) {
        // Example: a stored AGREE gives agree = false, a decline; any other status gives true.
        val agree = ConsentFlowManager.statusOf(type) != ConsentStatus.AGREE
        // The switch keeps the current, unchanged status but marked pending while the reply is
        // under way.
        settingOf(type)?.value = ConsentSwitchState(PendingConsentSetting(ConsentFlowManager.statusOf(type)))
        viewModelScope.launch {
            val replied = ConsentFlowManager.reply(type, agree)
            // Re-reads the stored status after the reply, success or not, so the switch lands on
            // what ConsentFlowManager now holds.
            show(type)
            val context = AppContextHolder.appContext
            if (replied) {
                successMessageLiveData.value = context.getString(R.string.consent_update_success)
            } else {
                errorMessageLiveData.value = context.getString(R.string.consent_update_failed)
            }
        }
    }
}
