/*
 * Each React method hands its call to one AppManagerModule provider. The JS promise is wrapped in
 * a PromiseResolver, so the provider answers JS directly. Any request JSON is first parsed with
 * Gsons.gson.
 */
package com.dalveren.foody.driver.react.module

import app.module.AppManagerModule
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.react.module.BaseReactModule
import com.dalveren.react.sdk.bridge.modules.app.application.IAppManagerModuleProvider
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.protocol.AdvertisingIdRequest
import com.dalveren.react.sdk.bridge.protocol.Mmu1at0rDetectionRequest
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import json.JsonUtils

/** The module JS reaches for the app itself: device checks, the advertising id and a restart, answered by [AppManagerModule]. */
class AppInfoManagerModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    private val provider: IAppManagerModuleProvider = AppManagerModule()

    @ReactMethod
    fun getJai1br3akOrR00ted(promise: Promise) {
        provider.getJai1br3akOrR00ted(PromiseResolver(promise))
    }

    /** [params] is an AdvertisingIdRequest's JSON. */
    @ReactMethod
    fun getAdvertisingId(params: String?, promise: Promise) {
        // If params is null or does not parse, a default AdvertisingIdRequest is passed instead,
        // so the provider is never given a null request.
        provider.getAdvertisingId(JsonUtils.fromJson(Gsons.gson, params, AdvertisingIdRequest::class.java) ?: AdvertisingIdRequest(), PromiseResolver(promise))
    }

    /** [params] is a Mmu1at0rDetectionRequest's JSON. */
    @ReactMethod
    fun is3mu1at0r(params: String?, promise: Promise) {
        // Same fallback: a default Mmu1at0rDetectionRequest stands in when parsing gives null.
        provider.is3mu1at0r(JsonUtils.fromJson(Gsons.gson, params, Mmu1at0rDetectionRequest::class.java) ?: Mmu1at0rDetectionRequest(), PromiseResolver(promise))
    }

    /**
     * restartApp takes no promise, so JS gets no answer back from this call.
     */
    @ReactMethod
    fun restartApp() {
        provider.restartApp()
    }
}
