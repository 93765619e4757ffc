/*
 * Only an OkHttp 3 adapter is built; it reads each part of a call through OkHttp 3's accessor
 * methods. A null media type gives null type and subtype names.
 */
package netadapter

import app.dns.DnsManager
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody

/** Makes the adapter for OkHttp 3. */
object NetAdapterHelper {
    fun create(): NetAdapter = OkHttp3Adapter()

    private class OkHttp3Adapter : NetAdapter {
        override fun requestHeaders(request: Request): Headers = request.headers()

        override fun requestBody(request: Request): RequestBody? = request.body()

        override fun responseHeaders(response: Response): Headers? = response.headers()

        override fun responseBody(response: Response): ResponseBody? = response.body()

        override fun typeName(type: MediaType?): String? = type?.type()

        override fun subTypeName(type: MediaType?): String? = type?.subtype()

        // When the DNS config is disabled the answer is null, whatever the resolver flag says.
        // When it is enabled, the newer resolver gives "2" and anything else gives "1".
        override fun resolutionMode(request: Request): String? = when {
            !DnsManager.config.isEnabled() -> null
            DnsManager.config.isResolverV2() -> "2"
            else -> "1"
        }
    }
}
