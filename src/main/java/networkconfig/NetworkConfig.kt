package networkconfig

import okhttp3.Cache

/** Settings of the app's HTTP client: its timeouts in milliseconds and its HTTP cache. */
class NetworkConfig(
    val connectTimeoutMs: Long = 15_000,
    val readTimeoutMs: Long = 15_000,
    val writeTimeoutMs: Long = 15_000,
    val cache: Cache? = httpCache,
) {
    companion object {
        /** The HTTP cache that startup set up, or null before that. */
        @Volatile
        var httpCache: Cache? = null

        @JvmStatic
        fun getConfig(): NetworkConfig = NetworkConfig()

        fun config(): NetworkConfig = getConfig()

        /** The HTTP client settings, as the debug screen reads them. */
        val settings: Companion get() = this

        /** The settings of a client built outside the network service. */
        fun defaultClientConfig(): NetworkConfig = NetworkConfig()
    }
}
