package livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import result.ApiResult

/** Unwraps a LiveData of results into a LiveData of the values. */
object ResultLiveData {
    /** Only successes come through; failures are dropped. */
    fun <T> unwrap(source: LiveData<ApiResult<T>>): LiveData<T> = MediatorLiveData<T>().apply {
        addSource(source) { if (it is ApiResult.Success) value = it.value }
    }

    /** Only the values of successes come through. */
    fun <T> successData(source: LiveData<ApiResult<T>>): LiveData<T> = unwrap(source)

    /** Successes come through as they are; a failure gives a value from [default]. */
    fun <T> unwrapOrDefault(source: LiveData<ApiResult<T>>, default: () -> T): LiveData<T> =
        MediatorLiveData<T>().apply {
            addSource(source) { value = if (it is ApiResult.Success) it.value else default() }
        }
}
