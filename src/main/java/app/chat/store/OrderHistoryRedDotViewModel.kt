package app.chat.store

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The red dot of the drawer's order history entrance: shown while the driver has ongoing orders,
 * as the home page last fetched them. A failed fetch keeps what was shown.
 */
class OrderHistoryRedDotViewModel : ViewModel() {
    private val redDot = MutableLiveData(false)

    fun hasRedDot(): LiveData<Boolean> = redDot

    fun setOngoingOrders(ongoingOrders: List<*>) {
        redDot.postValue(ongoingOrders.isNotEmpty())
    }

    fun onFetchFailed() {}
}
