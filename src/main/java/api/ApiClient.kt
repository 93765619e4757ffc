/*
 * Builds an OkHttp client with the common headers and a per-request write timeout, then a Retrofit
 * upload service on that client using the shared Gson converter.
 */
package api

import com.dalveren.android.base.common.gson.Gsons
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import upload2.IUploadRequestService
import java.util.concurrent.TimeUnit

/**
 * The file upload server's client at [baseUrl]. A request's WRITE_TIMEOUT header (seconds) sets
 * its write timeout and is not sent on.
 */
class ApiClient(baseUrl: String) {

    /**
     * The common-headers interceptor is added first, so it runs before the write-timeout handling.
     */
    private val client = OkHttpClient.Builder()
        .addInterceptor(network.CommonHeaders.getSecondaryClient())
        .addInterceptor { chain ->
            val request = chain.request()
            // A header that is absent or not an integer keeps the client's default write timeout;
            // for example, WRITE_TIMEOUT: 60 gives that one request 60 seconds.
            val writeTimeout = request.header("WRITE_TIMEOUT")?.toIntOrNull()
            if (writeTimeout == null) {
                chain.proceed(request)
            } else {
                chain.withWriteTimeout(writeTimeout, TimeUnit.SECONDS)
                    .proceed(request.newBuilder().removeHeader("WRITE_TIMEOUT").build())
            }
        }
        .build()

    val service: IUploadRequestService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(Gsons.DEFAULT))
        .build()
        .create(IUploadRequestService::class.java)
}
