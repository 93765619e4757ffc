package com.dalveren.luban.base.http

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/** The APM SDK's HTTP client: its reports are posted as JSON. */
object ApmHttp {

    private val JSON = MediaType.parse("application/json; charset=utf-8")

    @Volatile
    var client: OkHttpClient = OkHttpClient()

    /** Posts [json] to [url]; true when the server took it (2xx). */
    fun postJson(url: String, json: String): Boolean = try {
        client.newCall(Request.Builder().url(url).post(RequestBody.create(JSON, json)).build())
            .execute().use { it.isSuccessful }
    } catch (e: Exception) {
        false
    }
}
