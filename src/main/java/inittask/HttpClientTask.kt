package inittask

import callback.NamedPlainTask
import networkconfig.NetworkConfig
import okhttp3.OkHttpClient
import to.HttpClientFactory

/** A start task that may need an HTTP client of its own before the network service is there. */
abstract class HttpClientTask(name: String) : NamedPlainTask(name) {

    fun createClient(config: NetworkConfig): OkHttpClient = HttpClientFactory.createBuilder(config).build()
}
