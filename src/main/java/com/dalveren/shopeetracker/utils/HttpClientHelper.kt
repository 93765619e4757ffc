package com.dalveren.shopeetracker.utils

import com.dalveren.shopeetracker.ShopeeTracker
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The tracker's HTTP calls, made with the client that the app gives the tracker. Every call names
 * its full URL.
 */
object HttpClientHelper {

    interface TrackerApi {
        @GET
        fun sendGet(@Url url: String): Call<ResponseBody>

        @POST
        fun sendPost(@Url url: String, @Body body: RequestBody): Call<ResponseBody>
    }

    val client: OkHttpClient
        get() = ShopeeTracker.getInstance().httpClient()

    /** Built on first use, from the tracking URL's origin (calls with full URLs ignore it). */
    val api: TrackerApi by lazy {
        val origin = HttpUrl.parse(ShopeeTracker.getInstance().trackingUrl)?.resolve("/")
            ?: HttpUrl.get("http://localhost/")
        Retrofit.Builder()
            .baseUrl(origin)
            .callFactory { request -> client.newCall(request) }
            .build()
            .create(TrackerApi::class.java)
    }
}
