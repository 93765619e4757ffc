/*
 * Subscribes SuspendDialogObserver to the given LiveData with no lifecycle owner, so it stays
 * subscribed until it is removed.
 */
package app.driver.status

import androidx.lifecycle.MutableLiveData

internal class ObserveForeverLambda(
    private val data: MutableLiveData<Boolean>,
) {
    suspend fun execute() = data.observeForever(FunctionObserver(SuspendDialogObserver))
}
