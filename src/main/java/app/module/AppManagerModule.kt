/*
 * Answers app-manager bridge calls by forwarding each to NativeAppBridge and returning the outcome
 * through the supplied PromiseResolver. getJai1br3akOrR00ted and restartApp run on the caller's
 * thread. getAdvertisingId and is3mu1at0r launch a coroutine on GlobalScope with AppDispatchers'
 * default dispatcher, so their promise resolves later from that coroutine rather than before the
 * method returns.
 */
package app.module

import com.dalveren.foody.driver.login.AdvertisingIdError
import com.dalveren.react.sdk.bridge.modules.app.application.IAppManagerModuleProvider
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.protocol.AdvertisingIdRequest
import appdata.AdvertisingIdResponse
import com.dalveren.react.sdk.bridge.protocol.DataResponse
import com.dalveren.react.sdk.bridge.protocol.Mmu1at0rDetectionRequest
import com.dalveren.react.sdk.bridge.protocol.Mmu1at0rDetectionResponse
import com.dalveren.react.sdk.bridge.protocol.SimpleResponse
import nativeapp.NativeAppBridge
import dispatchers.AppDispatchers
import routing.AdvertisingIdData
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AppManagerModule : IAppManagerModuleProvider {
    /**
     * Resolves at once with 1 when NativeAppBridge.is3Jai1br3akOrR00ted() is true and with 0
     * otherwise.
     */
    override fun getJai1br3akOrR00ted(promise: PromiseResolver<SimpleResponse>) {
        promise.resolve(
            SimpleResponse.with(
                if (NativeAppBridge.is3Jai1br3akOrR00ted()) 1 else 0
            )
        )
    }

    override fun getAdvertisingId(
        request: AdvertisingIdRequest,
        promise: PromiseResolver<DataResponse<AdvertisingIdData>>
    ) {
        GlobalScope.launch(AppDispatchers.getDefault()) {
            // The native call returns a single string that holds either the identifier or an error
            // code name; the request argument is not read.
            val result: String = NativeAppBridge.getAdIdEitherResultOrErrorCode()
            // A string that AdvertisingIdError recognizes is turned into its constant and resolved
            // as an error carrying that constant's message. Any other string is taken as the
            // identifier itself and wrapped in AdvertisingIdResponse.
            if (AdvertisingIdError.isValidAdvertisingIdErrCode(result)) {
                val errMsg = AdvertisingIdError.valueOf(result)
                promise.resolve(DataResponse.error(errMsg.message))
            } else {
                promise.resolve(DataResponse.success(AdvertisingIdResponse(result)))
            }
        }
    }

    override fun is3mu1at0r(
        request: Mmu1at0rDetectionRequest,
        promise: PromiseResolver<DataResponse<AdvertisingIdData>>
    ) {
        // This path always resolves as a success and wraps the flag from
        // NativeAppBridge.is3mu1at0r() unchanged; the request argument is not read.
        GlobalScope.launch(AppDispatchers.getDefault()) {
            promise.resolve(
                DataResponse.success(
                    Mmu1at0rDetectionResponse(NativeAppBridge.is3mu1at0r())
                )
            )
        }
    }

    /**
     * No promise is involved, and the call is made on the caller's thread.
     */
    override fun restartApp() {
        NativeAppBridge.restartApp()
    }
}
