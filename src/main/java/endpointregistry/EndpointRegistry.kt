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

    companion object {
        private val instance = EndpointRegistry()

        @JvmStatic
        fun getInstance(): EndpointRegistry = instance
    }
}
