package netadapter

import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody

/** What the APM's OkHttp interceptor reads of a call, through the API of the OkHttp in the build. */
interface NetAdapter {
    fun requestHeaders(request: Request): Headers

    fun requestBody(request: Request): RequestBody?

    fun responseHeaders(response: Response): Headers?

    fun responseBody(response: Response): ResponseBody?

    fun typeName(type: MediaType?): String?

    fun subTypeName(type: MediaType?): String?

    /** How the request's host is resolved: "1" by the app's DNS, "2" by its newer resolver; null by the system's. */
    fun resolutionMode(request: Request): String?
}
