package network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * The common headers of the app's HTTP clients (device id, OS): the primary client is the driver
 * API's, the secondary the one for the other hosts. Each puts its headers on every request it sends.
 */
object CommonHeaders {

    val instance: CommonHeaders get() = this

    private val primary = HeaderClient()
    private val secondary = HeaderClient()

    fun getPrimaryClient(): HeaderClient = primary

    fun getSecondaryClient(): HeaderClient = secondary

    class HeaderClient : Interceptor {
        @Volatile
        private var headers: Map<String, String> = emptyMap()

        /** Adds [values] to the headers, replacing those of the same name; a null value removes its header. */
        fun updateCommonHeaders(values: Map<String, String?>) {
            headers = headers.filterKeys { it !in values } + values.mapNotNull { (k, v) -> v?.let { k to it } }
        }

        override fun intercept(chain: Interceptor.Chain): Response {
            val builder = chain.request().newBuilder()
            headers.forEach { (name, value) -> builder.header(name, value) }
            return chain.proceed(builder.build())
        }
    }
}
