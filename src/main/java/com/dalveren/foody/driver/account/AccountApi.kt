package com.dalveren.foody.driver.account

import app.config2.GlobalConfig
import app.login.LoginStateRegistry
import com.dalveren.android.network.service.INetworkService
import com.google.gson.JsonObject
import dispatchers.AppDispatchers
import json.JsonConverter
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import service.ServiceLocator

/**
 * The driver API's account calls, made for the signed-in driver (its session token goes in the
 * X-SF-Token header). Each answers the response's JSON, or null when there was no usable answer.
 */
object AccountApi {
    const val HEADER_TOKEN = "X-SF-Token"
    private val JSON = MediaType.parse("application/json; charset=utf-8")

    suspend fun post(path: String, body: JsonObject): JsonObject? = withContext(AppDispatchers.io()) {
        val network = ServiceLocator.get(INetworkService::class.java) ?: return@withContext null
        val request = Request.Builder()
            .url(GlobalConfig.foodyBaseUrl + path)
            .header(HEADER_TOKEN, LoginStateRegistry.currentLoginData().token() ?: "")
            .post(RequestBody.create(JSON, body.toString()))
            .build()
        network.execute(request)?.use { response ->
            if (!response.isSuccessful) null else JsonConverter.parse(response.body()?.string())
        }
    }

    /** Asks whether changing a sign-in detail ([scene]) needs a face check first. */
    suspend fun securityCheck(scene: String): SecurityCheck? =
        post("api/driver/account/security_check", JsonObject().apply { addProperty("scene", scene) })?.let {
            SecurityCheck(it.get("need_slc")?.asBoolean == true, it.get("slc_task_id")?.asInt ?: 0)
        }

    class SecurityCheck(val needSlc: Boolean, val slcTaskId: Int)
}
