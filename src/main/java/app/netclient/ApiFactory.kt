/*
 * Builds Retrofit instances of ApiService over one shared OkHttp client that SslPinning has
 * wrapped. A plain instance and a gzip-interceptor instance are each built once, when the object
 * initializes, and getApiService picks between them by its flag.
 */
package app.netclient

import api.ApiService
import interceptor.GzipInterceptor
import retrofit2.Retrofit
import okhttp3.OkHttpClient

object ApiFactory {

    /**
     * 公开的baseUrl
     */
    var baseUrl: String = "https://api.example/"
        get() = field
        set(value) {
            field = value
        }

    /**
     * Must stay above the Retrofit fields, because initializers run in order and buildRetrofit
     * reads client.
     */
    private val client = SslPinning.pinClient(OkHttpClient.Builder().build())

    /**
     * Both cached instances capture baseUrl as it is at initialization, so a later assignment only
     * reaches clients made by new buildRetrofit calls.
     */
    private val retrofit: Retrofit = buildRetrofit(false)
    private val gzipRetrofit: Retrofit = buildRetrofit(true)

    /**
     * 创建ApiService
     */
    @JvmOverloads
    @JvmStatic
    fun getApiService(gzipEnable: Boolean = false): ApiService =
        if (gzipEnable) gzipRetrofit.create(ApiService::class.java)
        else retrofit.create(ApiService::class.java)

    fun buildRetrofit(gzipEnable: Boolean): Retrofit =
        Retrofit.Builder()
            .client(buildOkHttpClient(gzipEnable)).baseUrl(baseUrl).build()

    fun buildOkHttpClient(gzipEnable: Boolean) =
        client.newBuilder().apply {
            if (gzipEnable) addInterceptor(GzipInterceptor())
        }.build()
}
