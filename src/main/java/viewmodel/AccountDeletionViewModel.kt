/*
 * loadData fetches the reasons that block deletion and keeps them; onDeleteClick then either
 * publishes a Blocked result or asks the driver to confirm, and deleteAccount posts the deletion,
 * sets loading around the call and maps the answer to a result. Until the check answers, or when
 * it fails, no reasons are known, so a click goes to confirmation.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.login.AppScope
import app.login.LoginStateRegistry
import com.dalveren.foody.driver.account.AccountApi
import com.google.gson.JsonObject
import kotlinx.coroutines.launch
import result.DeleteResult

/**
 * The account deletion screen: learns from the driver API what still blocks a deletion, asks the
 * driver to confirm, deletes, and signs out once the account is gone.
 */
class AccountDeletionViewModel : ViewModel() {
    private val toast = MutableLiveData<String>()
    private val confirm = MutableLiveData<Boolean>()
    private val result = MutableLiveData<DeleteResult>()
    private val loadingData = MutableLiveData(false)
    private var blockedReasons: List<String>? = null

    fun toastMessage(): LiveData<String> = toast

    fun showConfirm(): LiveData<Boolean> = confirm

    fun deleteResult(): LiveData<DeleteResult> = result

    fun loading(): LiveData<Boolean> = loadingData

    fun loadData() {
        viewModelScope.launch {
            // A null answer, or one without blocked_reasons, leaves the reasons null.
            blockedReasons = AccountApi.post(PATH_CHECK, JsonObject())?.let(::reasonsOf)
        }
    }

    /** The delete button: blocked accounts go straight to the result, others are asked to confirm. */
    fun onDeleteClick() {
        val reasons = blockedReasons
        if (!reasons.isNullOrEmpty()) result.value = DeleteResult.Blocked(reasons) else confirm.value = true
    }

    fun deleteAccount() {
        loadingData.value = true
        viewModelScope.launch {
            val answer = AccountApi.post(PATH_DELETE, JsonObject())
            loadingData.value = false
            val reasons = answer?.let(::reasonsOf)
            // The cases are tried in order: no answer fails, and reasons block even if the answer
            // also says deleted. Only deleted set to true succeeds; a false or missing deleted
            // fails with the server's message.
            result.value = when {
                answer == null -> DeleteResult.Failed(null)
                !reasons.isNullOrEmpty() -> DeleteResult.Blocked(reasons)
                answer.get("deleted")?.asBoolean == true -> {
                    // Sign-out is launched in AppScope rather than viewModelScope, so it is not
                    // tied to this screen's lifetime.
                    AppScope.launch { LoginStateRegistry.logout(false) }
                    DeleteResult.Success
                }
                else -> DeleteResult.Failed(answer.get("message")?.asString)
            }
        }
    }

    private fun reasonsOf(json: JsonObject): List<String>? =
        json.getAsJsonArray("blocked_reasons")?.map { it.asString }

    companion object {
        const val PATH_CHECK = "api/driver/account/deletion/check"
        const val PATH_DELETE = "api/driver/account/deletion"
    }
}
