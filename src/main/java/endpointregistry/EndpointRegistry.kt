package endpointregistry

import endpointcallback.EndpointCallback
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** The callbacks of each endpoint key. */
class EndpointRegistry private constructor() {

    private val callbacks = ConcurrentHashMap<String, CopyOnWriteArrayList<EndpointCallback>>()

    fun register(key: String, callback: EndpointCallback) {
        callbacks.getOrPut(key) { CopyOnWriteArrayList() }.addIfAbsent(callback)
    }

    /** Tells the callbacks of [key] that its config changed. */
    fun dispatchConfigChanged(key: String, isUpdateFromNetwork: Boolean) {
        callbacks[key]?.forEach { it.onConfigChanged(isUpdateFromNetwork) }
    }

    /** Takes [callback] off every key it was registered for. */
    fun unregister(callback: EndpointCallback) {
        callbacks.values.forEach { it.remove(callback) }
    }

    companion object {
        private val instance = EndpointRegistry()

        @JvmStatic
        fun getInstance(): EndpointRegistry = instance
    }
}
