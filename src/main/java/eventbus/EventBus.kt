package eventbus

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.ConcurrentHashMap

/** App-wide events by key: a poster sets a key's latest value, observers of the key get it. */
object EventBus {
    private val events = ConcurrentHashMap<String, MutableLiveData<Any?>>()

    fun postEvent(key: String, value: Any?) {
        channel(key).postValue(value)
    }

    /** The events posted under [key]. */
    fun liveData(key: String): LiveData<Any?> = channel(key)

    private fun channel(key: String) = events.getOrPut(key) { MutableLiveData() }
}
