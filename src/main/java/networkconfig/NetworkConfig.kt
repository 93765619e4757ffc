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

        /** The settings of a client built outside the network service. */
        fun defaultClientConfig(): NetworkConfig = NetworkConfig()
    }
}
