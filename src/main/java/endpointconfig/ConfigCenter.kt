package endpointconfig

import java.util.concurrent.ConcurrentHashMap

/** The config of each endpoint key (JSON text), as loaded. */
class ConfigCenter private constructor() {

    private val endpoints = ConcurrentHashMap<String, String>()

    fun getEndpointMap(): Map<String, String> = endpoints

    /** Keeps [config] (JSON text) as the config of endpoint [key]. */
    fun putEndpoint(key: String, config: String) {
        endpoints[key] = config
    }

    companion object {
        private val instance = ConfigCenter()

        @JvmStatic
        fun getInstance(): ConfigCenter = instance
    }
}
