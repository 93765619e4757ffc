/*
 * Implements AppConfig by passing restart, activity and enabled checks and advertising id lookups
 * to NativeAppBridge; the context arguments are not used. requestAdsId fetches the id on a
 * background coroutine and reports the result only through the callback.
 */
package com.dalveren.foody.driver.login

import android.content.Context
import appconfig.AppConfig
import appdata.AdsIdCallback
import appdata.AdvertisingIdResponse
import appdata.AppData
import bridge.NativeAppBridge
import dispatchers.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger2
import result.ApiResult

class FoodyApplicationProvider(
    override val appInfo: AppData
) : AppConfig {
    override fun restartApp() {
        Logger2.info(TAG) { "restartApp() >>> " }

        NativeAppBridge.restartApp()
    }

    override fun isActive(context: Context): Boolean {
        return NativeAppBridge.isActive()
    }

    override fun requestAdsId(context: Context, listener: AdsIdCallback) {
        // GlobalScope is not tied to any lifecycle, and the listener is called on a Default
        // dispatcher thread, not on the caller's thread.
        GlobalScope.launch(AppDispatchers.Default) {
            val adsId = NativeAppBridge.getAdsId()
            when {
                // valueOf requires the marker string to match an AdvertisingIdError constant name
                // exactly.
                AdvertisingIdError.isError(adsId) -> {
                    // Errors reach the listener as a failed ApiResult carrying the matching
                    // AdvertisingIdError message, not as the raw marker string.
                    listener.onResult(ApiResult.error(AdvertisingIdError.valueOf(adsId).message))
                }
                else -> {
                    // Any value that is not an error marker is passed on unchanged as a success.
                    listener.onResult(ApiResult.success(AdvertisingIdResponse(adsId)))
                }
            }
        }
    }

    override fun isEnabled(context: Context): Boolean {
        return NativeAppBridge.isEnabled()
    }

    companion object {
        private const val TAG = "FoodyApplicationProvider"
    }
}
