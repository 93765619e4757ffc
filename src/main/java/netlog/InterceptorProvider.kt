package netlog

import com.dalveren.react.sdk.log.ILog
import okhttp3.Interceptor

/** Network logging for the React SDK: each request and its answer, written to the SDK's log. */
object InterceptorProvider {
    private const val TAG = "ReactNet"

    fun create(log: ILog): Interceptor = Interceptor { chain ->
        val request = chain.request()
        log.d(TAG, "--> ${request.method()} ${request.url()}")
        val startNs = System.nanoTime()
        val response = try {
            chain.proceed(request)
        } catch (e: java.io.IOException) {
            log.e(TAG, "<-- failed ${request.url()}", e)
            throw e
        }
        val tookMs = (System.nanoTime() - startNs) / 1_000_000
        log.d(TAG, "<-- ${response.code()} ${request.url()} (${tookMs}ms)")
        response
    }
}
