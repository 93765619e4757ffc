package com.dalveren.android.network.service

import android.app.Application
import networkconfig.NetworkConfig
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Retrofit

/**
 * The app's HTTP client: one OkHttp client with the app's DNS, cookies and headers, Retrofit
 * clients on it by base URL, and plain GET/POST helpers.
 */
interface INetworkService {

    /** Sets the client up with [config]; calls before it use the default config. */
    fun init(application: Application, config: NetworkConfig)

    val client: OkHttpClient

    /** A Retrofit client with Gson on [client] for [baseUrl], one per base URL. */
    fun getRetrofitClient(baseUrl: String): Retrofit

    /** Sends [request]; null when it could not be sent or no answer came. */
    fun execute(request: Request): Response?

    /** Sends [request]; throws when it could not be sent or no answer came. */
    fun executeOrException(request: Request): Response

    fun doGet(url: String): Response?

    /** POSTs [body] as JSON: a String as it is, anything else through Gson; no body sends "{}". */
    fun doPost(url: String, body: Any? = null): Response?

    /** The cookies that requests to [url] carry, each as "name=value". */
    fun getCookieString(url: String): List<String>

    /** Stores [cookies] ("name=value", with optional attributes) for [url] or for a ".domain". */
    fun setCookieString(url: String, cookies: List<String>)

    fun clearCookie()
}
