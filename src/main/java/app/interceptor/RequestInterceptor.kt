package app.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/** The data bridge's request interceptor: requests pass through as they are. */
class RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
