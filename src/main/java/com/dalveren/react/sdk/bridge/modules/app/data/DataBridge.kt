package com.dalveren.react.sdk.bridge.modules.app.data

import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.sdk.bridge.modules.base.AnnotationReactModule
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.protocol.DataResponse
import com.dalveren.react.sdk.bridge.protocol.TextTransformData
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import json.JsonUtils

/** The module through which JS asks the app for data; the provider answers. */
@XReactModule("DataBridge")
class DataBridge(
    reactContext: ReactApplicationContext,
    private val provider: DataBridgeProvider,
) : AnnotationReactModule(reactContext) {

    /** A request that does not parse is answered with an error. */
    @ReactMethod
    fun transformText(params: String?, promise: Promise) {
        val request = JsonUtils.fromJson(Gsons.ReactNative.gson(), params, TextTransformData::class.java)
        if (request == null) {
            PromiseResolver<DataResponse<Any>>(promise).resolve(DataResponse.error("invalid params"))
            return
        }
        provider.transformText(request, PromiseResolver(promise))
    }
}
