package to

import networkconfig.NetworkConfig
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** Builders of HTTP clients with the app's settings: timeouts and the HTTP cache. */
object HttpClientFactory {
    fun createBuilder(config: NetworkConfig): OkHttpClient.Builder {
        val builder = OkHttpClient.Builder()
            .connectTimeout(config.connectTimeoutMs, TimeUnit.MILLISECONDS)
            .readTimeout(config.readTimeoutMs, TimeUnit.MILLISECONDS)
            .writeTimeout(config.writeTimeoutMs, TimeUnit.MILLISECONDS)
        config.cache?.let { builder.cache(it) }
        return builder
    }
}
