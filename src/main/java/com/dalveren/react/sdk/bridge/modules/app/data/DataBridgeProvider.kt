package com.dalveren.react.sdk.bridge.modules.app.data

import app.config.BridgeConfig
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.protocol.DataResponse
import com.dalveren.react.sdk.bridge.protocol.TextTransformData
import com.dalveren.react.sdk.bridge.protocol.TextTransformResponse

/** What the app answers to the data bridge's calls, under the bridge's settings. */
abstract class DataBridgeProvider(val configs: BridgeConfig?) {

    abstract fun transformText(
        params: TextTransformData,
        promise: PromiseResolver<DataResponse<TextTransformResponse>>,
    )
}
