package inittask

import callback.NamedPlainTask
import networkconfig.NetworkConfig
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** A start task that may need an HTTP client of its own before the network service is there. */
abstract class HttpClientTask(name: String) : NamedPlainTask(name) {

    fun createClient(config: NetworkConfig): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(config.connectTimeoutMs, TimeUnit.MILLISECONDS)
            .readTimeout(config.readTimeoutMs, TimeUnit.MILLISECONDS)
            .writeTimeout(config.writeTimeoutMs, TimeUnit.MILLISECONDS)
        config.cache?.let { builder.cache(it) }
        return builder.build()
    }
}
