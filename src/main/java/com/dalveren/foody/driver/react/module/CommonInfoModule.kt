/*
 * Exposes device and session details to React Native scripts under the module name CommonInfo, and
 * each bridge method settles the promise it is given, none of them rejecting it. The app state is
 * wrapped in a small JSON object, while the time and the header set are sent as strings.
 * generateHeader is public, so native code can build the same header object the scripts receive.
 * It joins the configured headers, a newly generated request ID, the current trace ID and the
 * first cookie for the base URL.
 */
package com.dalveren.foody.driver.react.module

import app.attribution.AppsFlyerHelper
import attribution.ReferralId
import com.google.gson.JsonObject
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.network.service.INetworkService
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import app.config2.GlobalConfig
import datetime.RequestIdGenerator
import app.foreground.ForegroundTracker
import http.HttpConfig
import json.JsonConverter
import json.JsonHelper
import logging.Logger2
import service.ServiceLocator
import time.TimeProvider
import app.trace.TraceIdUtils

@XReactModule("CommonInfo")
class CommonInfoModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    @ReactMethod
    fun currentTimeMillis(promise: Promise) {
        // The timestamp goes over as a decimal string rather than a number, so the script has to
        // parse it; for example, a value of 12345 arrives as "12345".
        val currentTimeMillis = TimeProvider.deviceInfo.now().toString()
        Logger2.info(TAG) { "currentTimeMillis: $currentTimeMillis" }
        promise.resolve(currentTimeMillis)
    }

    @ReactMethod
    fun getCurrentAppState(promise: Promise) {
        val result = JsonObject()
        // The state is wrapped under the key result, so the script gets {"result":"foreground"} or
        // {"result":"background"} and never a bare string.
        JsonHelper.put(
            result,
            "result",
            if (ForegroundTracker.instance.isForeground) {
                "foreground"
            } else {
                "background"
            }
        )
        promise.resolve(JsonConverter.toJson(result))
    }

    @ReactMethod
    fun getHttpCommonHeader(promise: Promise) {
        // Each call builds a new header object, so every request gets its own request ID.
        val result = generateHeader().toString()
        // The header carries the session cookie, so only its size is logged
        Logger2.info(TAG) { "getHttpCommonHeader: ${result.length} chars" }
        promise.resolve(result)
    }

    /**
     * The configured headers go in first and the request ID, trace ID and cookie come after them,
     * using the same JsonHelper.put for each.
     */
    fun generateHeader(): JsonObject {
        val header = JsonObject()
        HttpConfig.getInstance().headerConfig().headers().forEach { (t, u) ->
            JsonHelper.put(header, t, u)
        }
        JsonHelper.put(
            header,
            "X-SF-Request-ID",
            RequestIdGenerator.getInstance().generate()
        )
        // When there is no trace ID, the header is still sent, with an empty string as its value.
        JsonHelper.put(
            header,
            "X-SF-Trace-ID",
            TraceIdUtils.getInstance().getTraceId() ?: ""
        )

        // add cookie
        val networkService = ServiceLocator.getService(INetworkService::class.java)
        // If the network service is not registered, or it returns no cookies, no Cookie header is
        // added; only the first returned element is used.
        val cookies = networkService?.getCookieString(GlobalConfig.getBaseUrl())
        cookies?.firstOrNull()?.let {
            JsonHelper.put(header, "Cookie", it)
        }
        return header
    }

    @ReactMethod
    fun getReferralId(promise: Promise) {
        // The AppsFlyer referral code is wrapped in ReferralId before it is serialized, so the
        // script gets an object rather than a plain code.
        promise.resolve(JsonConverter.toJson(ReferralId(AppsFlyerHelper.getReferralCode())))
    }

    companion object {
        const val TAG = "CommonInfoModule"
    }
}
