/*
 * Registers a React Native package that supplies one native module, DataBridge, and no view
 * managers. The bridge is built with a provider whose config has a RequestInterceptor added. That
 * provider answers every transformText call by resolving the promise with null, so the JavaScript
 * side receives a null result rather than an error.
 */
package app.react.bridge

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.dalveren.react.sdk.bridge.modules.app.data.DataBridge
import com.dalveren.react.sdk.bridge.modules.app.data.DataBridgeProvider
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.protocol.DataResponse
import com.dalveren.react.sdk.bridge.protocol.TextTransformData
import com.dalveren.react.sdk.bridge.protocol.TextTransformResponse
import app.config.BridgeConfig
import app.interceptor.RequestInterceptor

class DataReactPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        return mutableListOf<NativeModule>().apply {
            add(
                DataBridge(
                    reactContext,
                    NoopDataBridgeProvider(
                        BridgeConfig.BridgeConfigBuilder()
                            .addInterceptor(RequestInterceptor())
                            .build()
                    )
                )
            )
        }
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<View, ReactShadowNode<*>>> {
        // Returns an empty list, so the package adds no native UI components.
        return mutableListOf()
    }

    /**
     * Only transformText is overridden; all other provider behaviour comes from DataBridgeProvider
     * with the given config.
     */
    class NoopDataBridgeProvider(configs: BridgeConfig?) : DataBridgeProvider(configs) {
        override fun transformText(
            params: TextTransformData,
            promise: PromiseResolver<DataResponse<TextTransformResponse>>
        ) {
            promise.resolve(null)
        }
    }
}
