package com.dalveren.android.network.service

import android.app.Application
import app.dns.DnsImpl
import app.login.LoginStateRegistry
import com.dalveren.foody.driver.account.AccountApi
import app.netclient.SslPinning
import captcha.CaptchaManager
import com.dalveren.android.base.common.gson.Gsons
import com.google.gson.JsonElement
import delivery.DeliveriesResponseInterceptor
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import logging.Logger2
import network.interceptor.AntifraudHeaderInterceptor
import network.interceptor.PageIdHeaderInterceptor
import networkconfig.NetworkConfig
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestTagHelper
import okhttp3.Response
import prefetch.service.PrefetchService
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's [INetworkService]: one OkHttp client that resolves hosts through [DnsImpl], keeps
 * cookies in memory by host, adds the anti-fraud and page-id headers and the certificate pins, answers
 * from the prefetched responses, hands the delivery lists it receives to the ongoing-order cache,
 * uses the HTTP cache of its config, and Retrofit clients on it, one per base URL. An answer that
 * asks to verify the traffic opens the captcha, and the request is re-sent once it is passed.
 */
class NetworkServiceImpl : INetworkService {

    private var config = NetworkConfig.getConfig()
    private var built: OkHttpClient? = null
    private val retrofits = ConcurrentHashMap<String, Retrofit>()
    private val cookieJar = MemoryCookieJar()

    override fun init(application: Application, config: NetworkConfig) {
        synchronized(this) {
            this.config = config
            built = null
            retrofits.clear()
        }
    }

    override val client: OkHttpClient
        get() = synchronized(this) { built ?: buildClient().also { built = it } }

    private fun buildClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(config.connectTimeoutMs, TimeUnit.MILLISECONDS)
            .readTimeout(config.readTimeoutMs, TimeUnit.MILLISECONDS)
            .writeTimeout(config.writeTimeoutMs, TimeUnit.MILLISECONDS)
            .dns(DnsImpl())
            .cookieJar(cookieJar)
            .addInterceptor(CaptchaManager.interceptor)
            .addInterceptor(AntifraudHeaderInterceptor())
            .addInterceptor(PageIdHeaderInterceptor())
            .addInterceptor(network.CommonHeaders.getPrimaryClient())
            .addInterceptor(::withSession)
            .addInterceptor(DeliveriesResponseInterceptor())
            .addInterceptor(PrefetchService.newTaskQueue())
        config.cache?.let { builder.cache(it) }
        SslPinning.applyPinning(builder)
        return builder.build()
    }

    /** Requests go out for the signed-in driver: the session token in the X-SF-Token header, where none is set. */
    private fun withSession(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val token = LoginStateRegistry.currentLoginData().token()
        if (token.isNullOrEmpty() || request.header(AccountApi.HEADER_TOKEN) != null) return chain.proceed(request)
        return chain.proceed(request.newBuilder().header(AccountApi.HEADER_TOKEN, token).build())
    }

    override fun getRetrofitClient(baseUrl: String): Retrofit {
        val client = client
        return retrofits.getOrPut(baseUrl) {
            Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(Gsons.gson))
                .build()
        }
    }

    override fun execute(request: Request): Response? = try {
        executeOrException(request)
    } catch (e: IOException) {
        Logger2.error(TAG) { "execute() >>> ${request.url()} failed: $e" }
        null
    }

    override fun executeOrException(request: Request): Response = client.newCall(request).execute()

    override fun doGet(url: String): Response? = execute(newRequest(url).get().build())

    override fun doPost(url: String, body: Any?): Response? {
        val json = when (body) {
            null -> "{}"
            is String -> body
            is JsonElement -> body.toString()
            else -> Gsons.gson.toJson(body)
        }
        return execute(newRequest(url).post(RequestBody.create(JSON, json)).build())
    }

    private fun newRequest(url: String): Request.Builder =
        Request.Builder().url(url).also { RequestTagHelper.addTagsForRequest(it) }

    override fun getCookieString(url: String): List<String> {
        val httpUrl = toHttpUrl(url) ?: return emptyList()
        return cookieJar.loadForRequest(httpUrl).map { "${it.name()}=${it.value()}" }
    }

    override fun setCookieString(url: String, cookies: List<String>) {
        // A ".domain" (no scheme) stores domain cookies that every host under it carries.
        val domain = url.takeIf { !it.contains("://") }?.trimStart('.')
        val httpUrl = toHttpUrl(url) ?: return
        val parsed = cookies.mapNotNull {
            Cookie.parse(httpUrl, if (domain != null) "$it; Domain=$domain" else it)
        }
        cookieJar.saveFromResponse(httpUrl, parsed)
    }

    override fun clearCookie() {
        cookieJar.clear()
    }

    private fun toHttpUrl(url: String): HttpUrl? =
        HttpUrl.parse(if (url.contains("://")) url else "https://${url.trimStart('.')}/")

    /** Cookies by name, domain and path; expired ones are dropped when read. */
    private class MemoryCookieJar : CookieJar {
        private val cookies = ConcurrentHashMap<String, Cookie>()

        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            cookies.forEach { this.cookies["${it.name()}|${it.domain()}|${it.path()}"] = it }
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            val now = System.currentTimeMillis()
            cookies.entries.removeAll { it.value.expiresAt() < now }
            return cookies.values.filter { it.matches(url) }
        }

        fun clear() = cookies.clear()
    }

    companion object {
        private const val TAG = "NetworkService"
        private val JSON = MediaType.parse("application/json; charset=utf-8")
    }
}
