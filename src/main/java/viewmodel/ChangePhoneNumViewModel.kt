/*
 * Exposes the inherited security check, keyed "change_phone", through load and a read-only
 * startSlc.
 */
package viewmodel

import androidx.lifecycle.LiveData
import com.dalveren.foody.driver.account.SecurityCheckViewModel

class ChangePhoneNumViewModel : SecurityCheckViewModel("change_phone") {
    fun load() = loadData()

    fun startSlcLiveData(): LiveData<Boolean> = startSlc
}
