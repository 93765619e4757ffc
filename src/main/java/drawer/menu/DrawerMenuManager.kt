/*
 * Holds the drawer menu status as a process-wide LiveData that starts as SHOW_PARTIAL.
 * updateDrawerStatus maps an account-status result to SHOW_ALL or SHOW_PARTIAL. All writes go
 * through setStatusValue on the main dispatcher.
 */
package drawer.menu

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.driver.dto.AccountStatusResponse
import com.dalveren.foody.driver.ui.menu.EnumDrawerMenuStatus
import dispatchers.AppDispatchers
import kotlinx.coroutines.withContext
import logging.Logger2
import result.ApiResult

object DrawerMenuManager {
    val statusLive = MutableLiveData<EnumDrawerMenuStatus>(getDefaultStatus())

    suspend fun setStatusValue(status: EnumDrawerMenuStatus) {
        Logger2.log("DrawerMenuStatus") { "setStatusValue() >>>> status = $status" }
        // LiveData.value must be set on the main thread. immediate skips a re-dispatch when the
        // caller is already there.
        withContext(AppDispatchers.main().immediate) {
            statusLive.value = status
        }
    }

    suspend fun updateDrawerStatus(result: ApiResult<AccountStatusResponse>) {
        Logger2.log("DrawerMenuStatus") { "updateDrawerStatus() >>>> init status = ${statusLive.value}" }
        // Once the status is SHOW_ALL, this method leaves it unchanged. For example, a status of 2
        // gives SHOW_ALL, and a Failure that comes later is then ignored.
        if (isShowAll()) {
            return
        }
        when (result) {
            is ApiResult.Success -> {
                // An invalid success response leaves the current status as it is.
                if (!result.value.isValid) return
                // a missing status or status 4 keeps the partial menu
                if (result.value.status == null || result.value.status == 4) {
                    setStatusValue(EnumDrawerMenuStatus.SHOW_PARTIAL)
                    Logger2.log("DrawerMenuStatus") { "updateDrawerStatus() >>> result success: status = ${statusLive.value}" }
                } else {
                    setStatusValue(EnumDrawerMenuStatus.SHOW_ALL)
                    Logger2.log("DrawerMenuStatus") { "updateDrawerStatus() >>> invoke show all result success: status = ${statusLive.value}" }
                    Logger2.log("DrawerMenuStatus") { "updateDrawerStatus() >>> result success: status = ${statusLive.value}" }
                }
            }
            is ApiResult.Failure -> {
                // A failed request falls back to the partial menu.
                setStatusValue(EnumDrawerMenuStatus.SHOW_PARTIAL)
                Logger2.log("DrawerMenuStatus") { "updateDrawerStatus() >>> result error: status = ${statusLive.value}" }
            }
        }
    }

    fun isShowAll(): Boolean {
        return statusLive.value == EnumDrawerMenuStatus.SHOW_ALL
    }

    fun isShowPartial(): Boolean {
        return statusLive.value == EnumDrawerMenuStatus.SHOW_PARTIAL
    }

    private fun getDefaultStatus(): EnumDrawerMenuStatus {
        return EnumDrawerMenuStatus.SHOW_PARTIAL
    }

    val instance: DrawerMenuManager get() = this

    /** The drawer menu's status. */
    fun getMenuStatus(): LiveData<EnumDrawerMenuStatus> = statusLive
}

/** The drawer's status before any account status is known. */
fun DrawerMenuManager.getDefaultStatus(): EnumDrawerMenuStatus = EnumDrawerMenuStatus.SHOW_PARTIAL
