package com.dalveren.foody.driver.account

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Decides, with the driver API, whether changing a sign-in detail needs a face check (SLC) first.
 * Without an answer the change page opens directly, since the page itself verifies the driver.
 */
open class SecurityCheckViewModel(private val scene: String) : ViewModel() {
    private val startSlcData = MutableLiveData<Boolean>()
    val startSlc: LiveData<Boolean> get() = startSlcData
    private var slcTaskId = 0

    fun loadData() {
        viewModelScope.launch {
            val check = AccountApi.securityCheck(scene)
            slcTaskId = check?.slcTaskId ?: 0
            startSlcData.value = check?.needSlc == true
        }
    }

    /** The trigger type of the face check the driver API asked for. */
    fun getSlcTaskId(): Int = slcTaskId
}
